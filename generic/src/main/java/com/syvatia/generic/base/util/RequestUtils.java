/*
 * Resolves the context path, preferring the included application's path during an include, and
 * exposes it as a request attribute.
 */
package com.syvatia.generic.base.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求相关的工具
 */
public class RequestUtils {

	private static final String INCLUDE_CONTEXT_PATH = "javax.servlet.include.context_path";

	/**
	 * 取应用的context path(include时取被include的), 并放入请求属性 contextPath 供模板使用
	 */
	public static String getContextPath(HttpServletRequest request) {
		// The container sets this attribute only while it serves an include.
		String contextPath = (String) request.getAttribute(INCLUDE_CONTEXT_PATH);
		if (contextPath == null) {
			contextPath = request.getContextPath();
		}
		request.setAttribute("contextPath", contextPath);
		return contextPath;
	}
}
