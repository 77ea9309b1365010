/*
 * Servlet filter that sets the request character encoding from its "encoding" init parameter
 * before passing the request down the chain.
 */
package com.syvatia.generic.base.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CharacterEncodingFilter implements Filter {


	protected final Log log = LogFactory.getLog(CharacterEncodingFilter.class);
	
	private String encoding;

	/**
	 * Take this filter out of service.
	 */
	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res,FilterChain chain) throws IOException, ServletException {
		// With no "encoding" init parameter the field stays null, and requests pass through
		// untouched.
		if (encoding != null) {
			((HttpServletRequest) req).setCharacterEncoding(encoding);
			// Reading any parameter makes the container parse the request parameters now, with the
			// encoding just set. The name looked up does not matter.
			req.getParameter("asdf");
		}
		chain.doFilter(req, res);
	}

	public void init(FilterConfig fc) throws ServletException {
		log.info("character encoding filter start..........");
		encoding = fc.getInitParameter("encoding");
		log.info("filter encoding=" + encoding);
	}

}
