/*
 * Manual check against an Oracle data source. It loads log4j settings and a Spring context from
 * files under web/WEB-INF, then takes the genericJdbcDAO bean. It reads one t_student row into a
 * Student, writes a fresh comment back with a named-parameter update, and reads the row again.
 * Last, it times a list query over the table. The paths are relative, so it must run with the
 * project root as working directory.
 */
package com.syvatia.generic.base.test;

import com.syvatia.generic.base.jdbc.GenericJdbcDAO;
import com.syvatia.generic.base.test.auto.Student;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class OracleTest {

       public static void main(String argvs[])
           {
      PropertyConfigurator.configure("web/WEB-INF/log4j.properties");
      ApplicationContext context = new FileSystemXmlApplicationContext(
              new String[] { "web/WEB-INF/applicationContext.xml",
                "web/WEB-INF/applicationContext-ds-oracle.xml",});
     long stime=0;
          Object obj = context.getBean("genericJdbcDAO");
         GenericJdbcDAO dao=(GenericJdbcDAO)obj;

           String sql="select * from t_student where user_id=302";
            Student u=(Student)dao.queryForBean(sql, null,Student.class);
           System.out.println("student:"+u.getCreateTime());
           System.out.println("xx:"+u.getUserComment());

           // A current timestamp gives a different value on each run, so the second read shows
           // whether the update reached the row.
           u.setUserComment((new Date()).toGMTString());
           String updateSql="update t_student set user_comment=:userCommentisClob where user_id=:userId";
           Map paramMap=new HashMap();
           // Keys in paramMap are matched by name against the colon placeholders in updateSql.
           paramMap.put("userId", u.getUserId());
           paramMap.put("userComment", u.getUserComment());
           dao.update(updateSql,paramMap);
          u=(Student)dao.queryForBean(sql, null,Student.class);
           System.out.println("xx:"+u.getUserComment());

         sql="select * from t_student order by user_id asc";

          stime=System.currentTimeMillis();
       // The returned list is thrown away; only the elapsed milliseconds are printed.
       dao.queryForBeanList(sql, 0, 100,null,Student.class);
        System.out.println("my dynamic bean list1:"+(System.currentTimeMillis()-stime));

           System.out.println("end.......");
    }


}
