/*
 * Splits a parameter name into the property name and a value type, using the isClob and
 * isLongString suffixes.
 */
package com.syvatia.generic.base.jdbc;

/** 参数类型：名称以 isClob 结尾为 CLOB，以 isLongString 结尾为长字符串 */
public class ParamType {

	private static final String CLOB_SUFFIX = "isClob";
	private static final String LONG_STRING_SUFFIX = "isLongString";

	private String realParamName;
	/** 0 普通，1 CLOB，2 长字符串 */
	private int valueType;

	private ParamType(String realParamName, int valueType) {
		this.realParamName = realParamName;
		this.valueType = valueType;
	}

	public static ParamType getParamType(String paramName) {
		// Example: "bodyisLongString" fails the isClob test, then gives name "body" with type 2;
		// "name" gives itself with type 0.
		if (paramName.endsWith(CLOB_SUFFIX)) {
			return new ParamType(paramName.substring(0, paramName.length() - CLOB_SUFFIX.length()), 1);
		}
		if (paramName.endsWith(LONG_STRING_SUFFIX)) {
			return new ParamType(paramName.substring(0, paramName.length() - LONG_STRING_SUFFIX.length()), 2);
		}
		return new ParamType(paramName, 0);
	}

	public String getRealParamName() {
		return realParamName;
	}

	public int getValueType() {
		return valueType;
	}
}
