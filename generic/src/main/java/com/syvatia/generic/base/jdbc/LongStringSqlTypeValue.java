/*
 * Wraps a string so that Spring binds it through the SqlHelper's long-string setter instead of its
 * default binding.
 */
package com.syvatia.generic.base.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.SqlTypeValue;

/** 以长字符串（LONG）方式设置的字符串参数 */
public class LongStringSqlTypeValue implements SqlTypeValue {

	private SqlHelper sqlHelper;
	private String content;

	public LongStringSqlTypeValue(SqlHelper sqlHelper, String content) {
		this.sqlHelper = sqlHelper;
		this.content = content;
	}

	/**
	 * Spring's sqlType and typeName are ignored; only the index and the stored content reach the
	 * helper.
	 */
	public void setTypeValue(PreparedStatement ps, int paramIndex, int sqlType, String typeName) throws SQLException {
		sqlHelper.setLongString(ps, paramIndex, content);
	}
}
