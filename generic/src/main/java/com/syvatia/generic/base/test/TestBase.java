/*
 * Base class for transactional Spring tests. It points the context at spring-test.xml and sets up
 * log4j once per class load in a static block. Each test is timed with the instance's StopWatch,
 * started in onSetUp and stopped in onTearDownAfterTransaction. Default rollback is turned off, so
 * data written by tests stays committed.
 */
package com.syvatia.generic.base.test;

import java.io.FileNotFoundException;

import org.springframework.test.AbstractTransactionalDataSourceSpringContextTests;
import org.springframework.util.Log4jConfigurer;
import org.springframework.util.StopWatch;

public class TestBase extends AbstractTransactionalDataSourceSpringContextTests {

    /**
     * start and stop must pair on each test, since StopWatch rejects a second start while it is
     * running.
     */
    protected StopWatch stopWatch = new StopWatch();
    

    protected String[] getConfigLocations() {
        String[] config = new String[]{"file:web/WEB-INF/config/spring-test.xml"};
        return config;
    }

	static {
		try {
			Log4jConfigurer.initLogging("web/WEB-INF/config/log4j.properties");
		}
		catch(FileNotFoundException ex) {
			// A missing log4j file is only printed, so the tests still run with whatever logging
			// is in place.
			ex.printStackTrace();
		}
	}

    protected void onSetUp() throws Exception {
        this.stopWatch.start();
        super.onSetUp();
        super.setDefaultRollback(false);
    }

    protected void onSetUpBeforeTransaction() throws Exception {
    	super.onSetUpBeforeTransaction();
    }

    protected void onSetUpInTransaction() throws Exception {
    	super.onSetUpInTransaction();
    }

    protected void onTearDownInTransaction() throws Exception {
    	super.onTearDownInTransaction();
    }

    protected void onTearDownAfterTransaction() throws Exception {
    	super.onTearDownAfterTransaction();
        this.stopWatch.stop();
        System.out.println("time:"+this.stopWatch.getTotalTimeMillis()+"ms");
        System.out.println("---------------------------------------");
    }

    protected void onTearDown() throws Exception {
        super.onTearDown();
    }

    /**
     * An alias for getBean, so a DAO is any bean looked up by name.
     */
    public Object getDAO(String name) {
        return getBean(name);
    }

    public Object getBean(String name) {
        return super.applicationContext.getBean(name);
    }
}
