/*
 * Returns the HttpSession for a request from the "httpSessionWrapperFactory" bean. It stores the
 * result as a request attribute so that later calls in the same request get the same object.
 */
package com.syvatia.generic.base.util;

import com.syvatia.generic.base.spring.ApplicationHelper;
import com.syvatia.generic.base.spring.BeanHandlerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionUtils {
	private final static String REQUEST_SESSION_KEY = "request.session.key.aii39djjkd";
	public static HttpSession getSession(HttpServletRequest request) throws Exception{
		// Passes a null response. The default factory does not use it.
		return getSession(request,null);
	}
	public static HttpSession getSession(HttpServletRequest request,HttpServletResponse response) throws Exception{
		HttpSession session=(HttpSession)request.getAttribute(REQUEST_SESSION_KEY);
		if(session!=null) return session;
		BeanHandlerFactory bhf=(BeanHandlerFactory)ApplicationHelper.getInstance().getBean("httpSessionWrapperFactory");
		session=(HttpSession)bhf.getValue(request,response);
		// Caching here means the factory runs at most once per request, as long as the attribute
		// is not removed.
		request.setAttribute(REQUEST_SESSION_KEY, session);
		return session;
	}
}
