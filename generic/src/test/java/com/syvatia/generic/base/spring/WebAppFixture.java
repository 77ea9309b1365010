/*
 * Builds the web application under web/WEB-INF once per JVM for the web tests: a mock servlet
 * context, the root XML context and a DispatcherServlet named generic-spring. Its static fields
 * are shared by every test class that calls start. start must run before request, service or
 * controllerProcess, because those methods read the fields that start fills. Every call to start
 * also resets the ApplicationHelper singleton so that it holds only this root context.
 */
package com.syvatia.generic.base.spring;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/** web/WEB-INF 的真实配置: 根 context 和 generic-spring DispatcherServlet, 跑在模拟的 servlet 容器里 */
public class WebAppFixture {

	static MockServletContext servletContext;
	static XmlWebApplicationContext root;
	static DispatcherServlet dispatcher;

	static synchronized void start() throws Exception {
		if (root == null) {
			// The base path "web" and a file-system loader make /WEB-INF/... resource paths
			// resolve to web/WEB-INF on disk.
			servletContext = new MockServletContext("web", new FileSystemResourceLoader());
			root = new XmlWebApplicationContext();
			root.setServletContext(servletContext);
			root.setConfigLocations(new String[] { "/WEB-INF/applicationContext.xml",
					"/WEB-INF/applicationContext-ds.xml" });
			// Empties the shared helper so that it holds no context from earlier tests while root
			// is refreshed.
			ApplicationHelper.getInstance().removeAll();
			root.refresh();
			// Must be set before dispatcher.init, because DispatcherServlet looks up the root
			// context under this attribute and uses it as its parent.
			servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
			dispatcher = new DispatcherServlet();
			// By Spring's default naming, the servlet name generic-spring decides which servlet
			// config file the dispatcher loads from WEB-INF.
			dispatcher.init(new MockServletConfig(servletContext, "generic-spring"));
		}
		// 其它测试可能换过 ApplicationHelper 中的 context
		ApplicationHelper.getInstance().removeAll();
		ApplicationHelper.getInstance().addApplicationContext(root);
	}

	static ControllerProcess controllerProcess() {
		return (ControllerProcess) root.getBean("controllerProcess");
	}

	static MockHttpServletRequest request(String uri) {
		// Builds a GET request bound to the shared mock servlet context, so the requests share one
		// context with the dispatcher.
		return new MockHttpServletRequest(servletContext, "GET", uri);
	}

	/** 经 DispatcherServlet 处理请求 */
	static MockHttpServletResponse service(HttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		dispatcher.service(request, response);
		return response;
	}
}
