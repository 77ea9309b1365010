/*
 * Contract for running a named method on a controller for a request, given the application
 * context, a return type code and the calling ControllerProcess.
 */
package com.syvatia.generic.base.spring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;

/**
 * Title: ControllerProxy
 */
public interface ControllerProxy {
	public Object process (Object controller, String methodName, HttpServletRequest request,
			                      HttpServletResponse response, ApplicationContext ac, int returnType, ControllerProcess process)
			                      throws Exception;
}
