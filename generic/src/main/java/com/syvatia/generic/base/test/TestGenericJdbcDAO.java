/*
 * A Spring context test that loads the application, data source and servlet configs together, so
 * beans in any of them can be looked up. testBeanHandler checks that the scriptController bean
 * exists. getDAO casts the genericJdbcDAO bean for use by tests.
 */
package com.syvatia.generic.base.test;

import com.syvatia.generic.base.jdbc.GenericJdbcDAO;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.AbstractTransactionalDataSourceSpringContextTests;
import org.springframework.web.servlet.mvc.Controller;

public class TestGenericJdbcDAO extends AbstractTransactionalDataSourceSpringContextTests {


  /**
   * The three files are loaded as one context, so a bean in one may refer to beans defined in the
   * others.
   */
  protected String[] getConfigLocations() {
      String[] config = new String[]{"file:web/WEB-INF/applicationContext.xml",
        "file:web/WEB-INF/applicationContext-ds.xml","file:web/WEB-INF/generic-spring-servlet.xml"};
      return config;
  }

  public GenericJdbcDAO getDAO(){
  return (GenericJdbcDAO)super.applicationContext.getBean("genericJdbcDAO");
  }


    public void testBeanHandler(){
      //====TEST SIMPLE CONTROLLER========================================================
        MockHttpServletRequest mhr=new MockHttpServletRequest("GET","");
        MockHttpServletResponse mresp=new MockHttpServletResponse();

        // The cast runs before assertNotNull, so a bean of another type fails with
        // ClassCastException rather than the assertion.
        Controller sc=(Controller)applicationContext.getBean("scriptController");
        assertNotNull(sc);
    }

}
