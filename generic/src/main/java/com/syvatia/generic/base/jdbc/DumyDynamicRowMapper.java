/*
 * Placeholder DynamicRowMapper that holds a SqlHelper but maps every row to null.
 */
package com.syvatia.generic.base.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DumyDynamicRowMapper implements DynamicRowMapper {

	private SqlHelper sqlHelper;
	
	public SqlHelper getSqlHelper() {
		return sqlHelper;
	}

	public void setSqlHelper(SqlHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	/**
	 * Ignores the result set and the row number, so any query mapped with it yields null entries.
	 */
	public Object mapRow(ResultSet rs, int row) throws SQLException {
		Object obj = null;
		return obj;	
	}
}
