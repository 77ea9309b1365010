/*
 * Plain holder describing one bean property's mapping: several name strings, a Java class and an
 * int SQL type code. Each is read and written only through its getter and setter.
 */
package com.syvatia.generic.base.jdbc;

/** 映射到列的 bean 属性 */
public class PersistentField {

	private String shortName;
	private String beanName;
	private String fieldName;
	private Class javaType;
	private String writeName;
	/**
	 * Holds a java.sql.Types code and stays 0 until set.
	 */
	private int sqlType;

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Class getJavaType() {
		return javaType;
	}

	public void setJavaType(Class javaType) {
		this.javaType = javaType;
	}

	public String getWriteName() {
		return writeName;
	}

	public void setWriteName(String writeName) {
		this.writeName = writeName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
}
