/*
 * Contract for objects configured in XML that produce a value computed from the current request
 * and response.
 */
package com.syvatia.generic.base.spring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Title: BeanHandlerFactory
 * Description: 在解析application-config.xml时，一些属性是可以在xml中配置的，
 * 	这些属性在配置时仅可配置该对象支持的配置方式的参数，配置文件要将这些参数
 * 	转换为对象
 */
public interface BeanHandlerFactory {
	public Object getValue(HttpServletRequest request, HttpServletResponse response) throws Exception ;
}
