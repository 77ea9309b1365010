/*
 * Configures log4j and a Spring context from web/WEB-INF/config, then calls getList on the TestDAO
 * beans "testDAO" and "classTestDAO" and prints the rows. Only the second testDAO call is timed.
 * The print overloads lay out rows by type: maps as key/value lines, arrays as indexed lines, and
 * anything else through toString.
 */
package com.syvatia.generic.base.test;

import com.syvatia.generic.base.jdbc.GenericJdbcDAO;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class NewTest {
    public static void main(String[] args) {

        PropertyConfigurator.configure("web/WEB-INF/config/log4j.properties");
        ApplicationContext context = new FileSystemXmlApplicationContext(new String[] { "web/WEB-INF/config/spring.xml" });

        long stime = 0;
        GenericJdbcDAO dao = (GenericJdbcDAO) context.getBean("genericJdbcDAO");
        
        String sql = "select * from t_user";

        print("******* script ******");
        TestDAO testDao = (TestDAO) context.getBean("testDAO");
        // The first call runs before the timer starts, so the printed time leaves out first-call
        // cost.
        Collection u5 = testDao.getList();
        stime = System.currentTimeMillis();
        u5 = testDao.getList();
        print("time:"+(System.currentTimeMillis() - stime));
        print(u5);
        
        
        print("********* class ********");
        testDao = (TestDAO) context.getBean("classTestDAO");
        u5 = testDao.getList();
        print(u5);
    }

    public static void print(String s){
        System.out.println(s);
    }

    public static void print(Collection list){
        for(Iterator it = list.iterator();it.hasNext();){
            Object obj = it.next();
            // The casts pick the matching static print overload. Without them, print(Collection)
            // can't take an Object and the call would not compile.
            if(obj instanceof Map)
                print((Map)obj);
            else if(obj instanceof Object[])
                print((Object[])obj);
            else
                System.out.println(obj);
        }
    }

    public static void print(Map map){
        for(Iterator it = map.entrySet().iterator();it.hasNext();){
            Map.Entry e = (Map.Entry) it.next();
            System.out.println("key  :" + e.getKey());
            System.out.println("value:" + e.getValue());

        }
    }
    
    public static void print(Object[] objs){
        for(int i=0;i<objs.length;i++){
            // Each element is prefixed with its zero-based index, for example "obj 0:...".
            System.out.println("obj " + i + ":" + objs[i]);
        }
    }
}
