/*
 * Exposes bean properties as named SQL parameters. A name ending in isClob or isLongString reads
 * the property without the suffix and wraps the value for CLOB or long-string binding.
 */
package com.syvatia.generic.base.jdbc;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;

/** bean 属性作为命名参数，参数名可带 isClob / isLongString 后缀 */
public class ExtBeanPropertySqlParameterSource extends BeanPropertySqlParameterSource {

	private SqlHelper sqlHelper;

	public ExtBeanPropertySqlParameterSource(Object bean, SqlHelper sqlHelper) {
		super(bean);
		this.sqlHelper = sqlHelper;
	}

	public boolean hasValue(String paramName) {
		// The suffix is stripped so lookups reach the real property.
		return super.hasValue(ParamType.getParamType(paramName).getRealParamName());
	}

	public Object getValue(String paramName) throws IllegalArgumentException {
		ParamType paramType = ParamType.getParamType(paramName);
		// Example: "bodyisClob" reads property "body" and returns it as a ClobStringSqlTypeValue;
		// the value must be a String or the cast fails.
		Object obj = super.getValue(paramType.getRealParamName());
		if (paramType.getValueType() == 1) {
			return new ClobStringSqlTypeValue(sqlHelper, (String) obj);
		}
		if (paramType.getValueType() == 2) {
			return new LongStringSqlTypeValue(sqlHelper, (String) obj);
		}
		return obj;
	}

	public int getSqlType(String paramName) {
		return super.getSqlType(ParamType.getParamType(paramName).getRealParamName());
	}
}
