/*
 * Fetches the next value of a named Oracle sequence through a JdbcTemplate built from the injected
 * data source.
 */
package com.syvatia.generic.base.jdbc;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** 从数据库序列取序号（Oracle：SEQ.nextval from dual） */
public class SequenceIDGenerator implements IDGenerator {

	private JdbcTemplate jdbcTemplate;

	public long nextLongValue(String sequenceName) {
		// setDataSource must run first; "seq_user" runs "select seq_user.nextval from dual".
		return jdbcTemplate.queryForLong("select " + sequenceName + ".nextval from dual");
	}

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
}
