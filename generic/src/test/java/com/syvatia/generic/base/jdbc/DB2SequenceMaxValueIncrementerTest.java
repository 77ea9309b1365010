/*
 * Runs DB2SequenceMaxValueIncrementer against in-memory HSQLDB in DB2 syntax mode and checks that
 * successive nextLongValue calls return the sequence values in order, starting at 10.
 */
package com.syvatia.generic.base.jdbc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DB2SequenceMaxValueIncrementerTest {

	@Test
	public void nextValueFromDb2Sequence() throws Exception {
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:hsqldb:mem:db2seq;sql.syntax_db2=true", "SA", "");
		new JdbcTemplate(ds).execute("create sequence seq start with 10");
		DB2SequenceMaxValueIncrementer inc = new DB2SequenceMaxValueIncrementer();
		inc.setDataSource(ds);
		inc.setIncrementerName("seq");
		// Called after the data source and sequence name are set, as Spring's init callback would
		// be.
		inc.afterPropertiesSet();
		assertEquals(10, inc.nextLongValue());
		assertEquals(11, inc.nextLongValue());
	}
}
