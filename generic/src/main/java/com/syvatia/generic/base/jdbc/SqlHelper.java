package com.syvatia.generic.base.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 数据库方言：分页、计数及大字段读写 */
public interface SqlHelper {

	/** 分页 SQL，start 为起始行（从 0 开始），num 为行数；-1,-1 表示不分页 */
	String getPageSql(String sql, int start, int num);

	/** 计数 SQL */
	String getCountSql(String sql);

	/** 读取长字符串（LONG）列 */
	String getLongStringValue(ResultSet rs, int index) throws SQLException;

	/** 读取 CLOB 列 */
	String getClobStringValue(ResultSet rs, int index) throws SQLException;

	/** 设置 CLOB 参数 */
	void setClobAsString(PreparedStatement ps, int index, String content) throws SQLException;

	/** 设置长字符串（LONG）参数 */
	void setLongString(PreparedStatement ps, int index, String content) throws SQLException;
}
