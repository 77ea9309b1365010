/*
 * Contract that maps a handler name and method name, with the current request and response, to the
 * object that handles them, or throws NoSuchRequestHandlingMethodException.
 */
package com.syvatia.generic.base.spring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;

/**
 * Title: HandlerResolver
 */
public interface HandlerResolver {
	public Object getHandlerObject(String handlerName, String methodName,
			HttpServletRequest request, HttpServletResponse response)
			throws NoSuchRequestHandlingMethodException;
}
