/*
 * Context loader servlet that also records the web app's real root path in ApplicationHelper and
 * calls its removeAll on shutdown.
 */
package com.syvatia.generic.base.spring;

import javax.servlet.ServletException;

import org.springframework.web.context.ContextLoaderServlet;

/**
 * Title: ApplicationHelperServlet
 */
public class ApplicationHelperServlet extends ContextLoaderServlet {

	private static final long serialVersionUID = -7964080924076228238L;

	/**
	 * 初始化方法
	 */
	public void init() throws ServletException {
		// The path is stored before the context starts loading, so code run during loading can
		// already read it.
		ApplicationHelper.getInstance().setRootPath(getServletContext().getRealPath("/"));
		super.init();
	}
	public void destroy() {
		ApplicationHelper.getInstance().removeAll();
		super.destroy();
	}
}
