/*
 * A manual experiment that evaluates a BeanShell script declaring a public field and two methods,
 * then gets the interpreter's this object. It inspects that object by reflection: it prints the
 * evaluation time, method names, class and package, reads isok, and invokes getName.
 */
package com.syvatia.generic.base.test;

import bsh.Interpreter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BshTest {
    public static void main(String[] args) throws Exception {
        Interpreter bsh1 = new Interpreter();
        String fileContent = "package com.xxx;" +
        		"public boolean isok=true;" +
        		"getName(){return \"nameasdf\" + ok();}" +
        		"ok(){ return \"12345\";}  \r\n";
        long start = System.currentTimeMillis();
        
        bsh1.eval(fileContent);
        // The reflection below needs this object's class to expose isok and getName; otherwise
        // getField or getMethod throws.
        Object obj = bsh1.eval("return (Object)this");
        System.out.println(System.currentTimeMillis()-start);

        Method[] ms = obj.getClass().getMethods();
        for (int i = 0; i < ms.length; i++){
            Method m = ms[i];
            System.out.println(m.getName());
        }
        
        System.out.println("--");
        System.out.println(obj.getClass().getName());
        System.out.println(obj.getClass().getPackage());
        System.out.println("--");
        
        Field f = obj.getClass().getField("isok");
        System.out.println(f.getBoolean(obj));
        
        System.out.println("--");
        
        Method m = obj.getClass().getMethod("getName");
        System.out.println(m.getName());
        
        // getName returns "nameasdf" + ok(), which prints "nameasdf12345".
        System.out.println(m.invoke(obj));
        
    }
}
