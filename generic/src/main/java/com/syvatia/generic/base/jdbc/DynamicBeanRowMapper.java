/*
 * Maps each row to a single bean by delegating to a many-bean mapper built for a one-element class
 * array.
 */
package com.syvatia.generic.base.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/** 一行映射为一个 bean：交给 DynamicManyBeanRowMapper 映射这一个类, 取该行唯一的 bean */
public class DynamicBeanRowMapper implements RowMapper {

	private RowMapper manyBeanMapper;

	public static RowMapper getInstance(Class clazz, SqlHelper sqlHelper, String sql) {
		DynamicBeanRowMapper mapper = new DynamicBeanRowMapper();
		mapper.manyBeanMapper = DynamicManyBeanRowMapper.getInstance(new Class[] { clazz }, sqlHelper, sql);
		return mapper;
	}

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		// The delegate returns one array per row, and the bean for the sole class sits at position
		// 0.
		return ((Object[]) manyBeanMapper.mapRow(rs, rowNum))[0];
	}
}
