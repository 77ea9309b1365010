/*
 * Wraps a string so that Spring binds it through the SqlHelper's CLOB setter instead of its
 * default binding.
 */
package com.syvatia.generic.base.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.SqlTypeValue;

/** 以 CLOB 方式设置的字符串参数 */
public class ClobStringSqlTypeValue implements SqlTypeValue {

	private SqlHelper sqlHelper;
	private String content;

	public ClobStringSqlTypeValue(SqlHelper sqlHelper, String content) {
		this.sqlHelper = sqlHelper;
		this.content = content;
	}

	/**
	 * Spring's sqlType and typeName are ignored; only the index and the stored content reach the
	 * helper.
	 */
	public void setTypeValue(PreparedStatement ps, int paramIndex, int sqlType, String typeName) throws SQLException {
		sqlHelper.setClobAsString(ps, paramIndex, content);
	}
}
