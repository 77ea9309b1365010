/*
 * Wraps the request to hand parameters to handler methods; getString returns the first value of a
 * parameter.
 */
package com.syvatia.generic.base.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 处理方法的输入, 包装请求参数
 */
public class WebInput {

	protected HttpServletRequest request;

	public WebInput(HttpServletRequest request) {
		this.request = request;
	}

	/** 取请求参数, 没有时返回null */
	public String getString(String name) {
		return request.getParameter(name);
	}

	public HttpServletRequest getRequest() {
		return request;
	}
}
