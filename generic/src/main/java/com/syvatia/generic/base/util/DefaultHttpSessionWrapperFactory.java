/*
 * Supplies the container's own HttpSession, and creates it if absent, as the value for a
 * BeanHandlerFactory. The response is not used.
 */
package com.syvatia.generic.base.util;

import com.syvatia.generic.base.spring.BeanHandlerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultHttpSessionWrapperFactory implements BeanHandlerFactory {

	@Override
	public Object getValue(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return request.getSession(true);
	}

}
