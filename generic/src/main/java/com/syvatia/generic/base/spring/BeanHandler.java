/*
 * Simple holder of a class, a bean name and an object value for one configured object or argument;
 * it only stores what its setters receive.
 */
package com.syvatia.generic.base.spring;

/**
 * Title: BeanHandler
 * Description: 处理对象或参数类型的配置: 类型, bean名称, 对象
 */
public class BeanHandler {

	private Class classz;
	/** applicationContext中的bean名称 */
	private String name;
	private Object value;

	public Class getClassz() {
		return classz;
	}

	public void setClassz(Class classz) {
		this.classz = classz;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
