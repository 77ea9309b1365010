/*
 * Times three ways to map one result row into two beans at once. The first two runs pass a
 * prebuilt DynamicManyBeanRowMapper to queryForObject, and the third gives only the class array to
 * queryForManyBean. Column aliases written as bean$column pick the target: password feeds the
 * Student user name and username feeds TUser. Running the same mapper twice separates its first
 * call from later ones.
 */
package com.syvatia.generic.base.test;

import com.syvatia.generic.base.jdbc.DynamicManyBeanRowMapper;
import com.syvatia.generic.base.jdbc.GenericJdbcDAO;
import com.syvatia.generic.base.test.auto.Student;
import com.syvatia.generic.base.test.auto.TUser;

import org.apache.log4j.PropertyConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.RowMapper;

public class Test{

       public static void main(String argvs[]) throws Exception
           {
          PropertyConfigurator.configure("web/WEB-INF/log4j.properties");
          ApplicationContext context = new FileSystemXmlApplicationContext(
                  new String[] { "web/WEB-INF/applicationContext.xml",
                    "web/WEB-INF/applicationContext-ds.xml",});
         long stime=0;
          Object obj = context.getBean("genericJdbcDAO");
     System.out.println("=="+obj);
            GenericJdbcDAO dao=(GenericJdbcDAO)obj;
          String ssql="select password as student$user_name,username as tuser$username from t_user where id=308";
        // The mapper is built from the SQL text and the DAO's SQL helper before any query runs, so
        // the same instance can be reused for both timed calls.
        RowMapper rrm=DynamicManyBeanRowMapper.getInstance(new Class[]{TUser.class,Student.class}, dao.getSqlHelper(), ssql);
        stime=System.currentTimeMillis();
        // The mapper yields one array of beans per row, hence the cast to Object[].
        Object[] objs =(Object[])dao.queryForObject(ssql, null, rrm);
         System.out.println("many1:"+(System.currentTimeMillis()-stime));
            stime=System.currentTimeMillis();
        objs =(Object[])dao.queryForObject(ssql, null, rrm);
         System.out.println("many2:"+(System.currentTimeMillis()-stime));
                       stime=System.currentTimeMillis();
            // The order of the class array fixes the order of the returned beans, which the casts
            // below rely on: index 0 is TUser and index 1 is Student.
            objs=dao.queryForManyBean(ssql, null, new Class[] { TUser.class, Student.class});

             System.out.println("many3:"+(System.currentTimeMillis()-stime));
             System.out.println("Tuser:"+((TUser)objs[0]).getUsername());
             System.out.println("Student:"+((Student)objs[1]).getUserName());
   }
   }
