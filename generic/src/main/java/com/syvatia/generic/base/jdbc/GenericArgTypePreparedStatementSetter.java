/*
 * Binds positional arguments by their declared SQL types, sending CLOB and LONGVARCHAR strings
 * through the SqlHelper and everything else through Spring.
 */
package com.syvatia.generic.base.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.StatementCreatorUtils;

/** 按参数类型设置参数，CLOB 与 LONGVARCHAR 的字符串经 SqlHelper 设置 */
public class GenericArgTypePreparedStatementSetter implements PreparedStatementSetter {

	private final Object[] args;
	private final int[] argTypes;
	private final SqlHelper sqlHelper;

	public GenericArgTypePreparedStatementSetter(Object[] args, int[] argTypes, SqlHelper sqlHelper) {
		this.args = args;
		this.argTypes = argTypes;
		this.sqlHelper = sqlHelper;
	}

	public void setValues(PreparedStatement ps) throws SQLException {
		// Null args binds nothing.
		if (args == null) {
			return;
		}
		// argTypes needs an entry for each arg; JDBC indexes start at 1, so args[0] goes to
		// parameter 1.
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			// Only a String with a CLOB or LONGVARCHAR type goes to the helper; a null or a
			// non-string falls to Spring's setter.
			if (argTypes[i] == Types.CLOB && arg instanceof String) {
				sqlHelper.setClobAsString(ps, i + 1, (String) arg);
			} else if (argTypes[i] == Types.LONGVARCHAR && arg instanceof String) {
				sqlHelper.setLongString(ps, i + 1, (String) arg);
			} else {
				StatementCreatorUtils.setParameterValue(ps, i + 1, argTypes[i], arg);
			}
		}
	}
}
