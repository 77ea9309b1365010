/*
 * Four ways to run Groovy code from files under web/WEB-INF/script/test: parsing a class and
 * casting it to an interface, invoking a method on a GroovyObject, evaluating a string in a
 * GroovyShell with a Binding, and running a script through GroovyScriptEngine. main calls only
 * face.
 */
package com.syvatia.generic.base.test;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;
import groovy.lang.GroovyShell;
import groovy.util.GroovyScriptEngine;

import java.io.File;

public class GroovyTest{

    public static void main(String[] args) throws Exception {
        
        face(args);
    }
    
    public static void face(String[] args)throws Exception{
        String fileName = "web/WEB-INF/script/test/Tester.groovy";
        GroovyClassLoader gcl = new GroovyClassLoader();
        Class clazz = gcl.parseClass(new File(fileName));
        Object aScript = clazz.newInstance();
        // The parsed class must implement TestInterface or this cast throws ClassCastException.
        TestInterface ifc = (TestInterface)aScript;
        ifc.printIt();
    }
    
    public static void clazz(String[] args)throws Exception{
        ClassLoader parent = GroovyTest.class.getClassLoader();
        // The parent loader lets the parsed script resolve this application's classes.
        GroovyClassLoader loader = new GroovyClassLoader(parent);
        Class groovyClass = loader.parseClass(new File("web/WEB-INF/script/test/HelloWorld.groovy"));

        // let's call some method on an instance
        GroovyObject groovyObject = (GroovyObject) groovyClass.newInstance();
        Object[] args2 = {};
        groovyObject.invokeMethod("run", args2);
    }
    
    public static void shell(String[] args)throws Exception{

        Binding binding = new Binding();
        binding.setVariable("foo", new Integer(2));
        GroovyShell shell = new GroovyShell(binding);

        // evaluate a script string
        Object value = shell.evaluate("println 'Hello World!'; x = 123; return foo * 10");
        value.equals(new Integer(20));
        binding.getVariable("x").equals(new Integer(123));
    }
    
    public static void engine(String[] args)throws Exception{
        String[] roots = new String[] {"web/WEB-INF/script/test"};
        GroovyScriptEngine gse = new GroovyScriptEngine(roots);

        Binding binding = new Binding();
        binding.setVariable("input", "world");

        // The script name resolves against the roots above. Reading "output" throws
        // MissingPropertyException if the script never set it.
        gse.run("test.groovy", binding);
        System.out.println(binding.getVariable("output"));
    }
}
