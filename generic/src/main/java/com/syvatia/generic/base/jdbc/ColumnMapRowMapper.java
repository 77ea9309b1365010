/*
 * Maps a row to a column map as Spring's mapper does, but reads CLOB and LONGVARCHAR columns as
 * strings through the injected SqlHelper.
 */
package com.syvatia.generic.base.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/** 一行转为 Map，CLOB 与 LONG 列经 SqlHelper 读为字符串 */
public class ColumnMapRowMapper extends org.springframework.jdbc.core.ColumnMapRowMapper {

	private SqlHelper sqlHelper;

	/**
	 * Every other type falls back to Spring; sqlHelper must be set before a CLOB or LONGVARCHAR
	 * column is read.
	 */
	protected Object getColumnValue(ResultSet rs, int index) throws SQLException {
		int type = rs.getMetaData().getColumnType(index);
		if (type == Types.CLOB) {
			return sqlHelper.getClobStringValue(rs, index);
		}
		if (type == Types.LONGVARCHAR) {
			return sqlHelper.getLongStringValue(rs, index);
		}
		return super.getColumnValue(rs, index);
	}

	public SqlHelper getSqlHelper() {
		return sqlHelper;
	}

	public void setSqlHelper(SqlHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}
}
