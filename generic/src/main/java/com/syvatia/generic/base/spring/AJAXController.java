/*
 * Controller entry point that hands each request and response straight to the inherited
 * _handleRequest and returns its model and view unchanged.
 */
package com.syvatia.generic.base.spring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * 对控制器的总接入点
 */
public class AJAXController extends GenericController {
	private static final Logger log = Logger.getLogger(AJAXController.class);

	/**
     * 实现请求处理方法
     */
    public ModelAndView handleRequest(HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
		return this._handleRequest(request, response);
	}
}
