/*
 * Oracle implementation of the dialect. It wraps queries for ROWNUM paging and counting, and it
 * reads and binds CLOB and LONG columns as Java strings.
 */
package com.syvatia.generic.base.jdbc;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/** Oracle 的 SQL 方言 */
public class OracleSqlHelper implements SqlHelper {

	public String getPageSql(String sql, int start, int num) {
		// Paging is skipped only when both values are negative.
		if (start < 0 && num < 0) {
			return sql;
		}
		StringBuffer buf = new StringBuffer(sql.length() + 120);
		// Example: start 20, num 10 keeps inner rows with rownum <= 30, then the outer filter
		// rownum_ > 20 leaves rows 21 to 30.
		buf.append("select * from (select row_.*, rownum rownum_ from (");
		buf.append(sql);
		buf.append(") row_ where rownum <= ");
		buf.append(start + num);
		buf.append(") where rownum_ > ");
		buf.append(start);
		return buf.toString();
	}

	public String getCountSql(String sql) {
		return new StringBuffer("select count(*) from (").append(sql).append(")").toString();
	}

	public String getLongStringValue(ResultSet rs, int index) throws SQLException {
		// Reads the LONG column as a character stream in 4096-char chunks; SQL NULL yields null.
		Reader reader = rs.getCharacterStream(index);
		if (reader == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		char[] cs = new char[4096];
		try {
			int n;
			while ((n = reader.read(cs)) != -1) {
				buf.append(cs, 0, n);
			}
			reader.close();
		} catch (IOException e) {
			// Any I/O error is rethrown as an SQLException that names the column index.
			throw new SQLException("read long column " + index + " failed: " + e.getMessage());
		}
		return buf.toString();
	}

	public String getClobStringValue(ResultSet rs, int index) throws SQLException {
		Clob clob = rs.getClob(index);
		if (clob == null) {
			return null;
		}
		// Clob positions start at 1, so this takes the whole value; a NULL column gives null.
		return clob.getSubString(1, (int) clob.length());
	}

	public void setClobAsString(PreparedStatement ps, int index, String content) throws SQLException {
		// Null content binds a NULL typed as CLOB; otherwise the string is streamed with its
		// length.
		if (content == null) {
			ps.setNull(index, Types.CLOB);
		} else {
			ps.setCharacterStream(index, new StringReader(content), content.length());
		}
	}

	public void setLongString(PreparedStatement ps, int index, String content) throws SQLException {
		// Same as the CLOB case, but a null is typed LONGVARCHAR.
		if (content == null) {
			ps.setNull(index, Types.LONGVARCHAR);
		} else {
			ps.setCharacterStream(index, new StringReader(content), content.length());
		}
	}
}
