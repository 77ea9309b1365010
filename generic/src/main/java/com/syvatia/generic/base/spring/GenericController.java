/*
 * Routes each request by splitting its path into a module name and a method name and passing both,
 * with the request and response, to the controllerProcess bean. An unknown handler method becomes
 * a 404 response.
 */
package com.syvatia.generic.base.spring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;
import org.springframework.web.util.UrlPathHelper;

/**
 * 从请求路径取得模块名和方法名, 交给ControllerProcess处理
 * /user.do: 模块user, 方法do; /user/hello.do: 模块user, 方法hello
 */
public class GenericController extends AbstractController {
	private static final Logger log = Logger.getLogger(GenericController.class);

	private UrlPathHelper urlPathHelper = new UrlPathHelper();

	protected ModelAndView handleRequestInternal(HttpServletRequest request,
					HttpServletResponse response) throws Exception {
		return _handleRequest(request, response);
	}

	protected ModelAndView _handleRequest(HttpServletRequest request,
					HttpServletResponse response) throws Exception {
		// Path inside the application, without the context path; anything after ';', such as a
		// session id, is dropped, then the leading slash.
		String path = urlPathHelper.getPathWithinApplication(request);
		int i = path.indexOf(';');
		if (i >= 0) {
			path = path.substring(0, i);
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}

		String moduleName;
		String methodName;
		// With a slash, the part before the last slash is the module and the file name minus its
		// extension is the method: "a/b/hello.do" gives module "a/b" and method "hello".
		i = path.lastIndexOf('/');
		if (i >= 0) {
			moduleName = path.substring(0, i);
			methodName = path.substring(i + 1);
			i = methodName.lastIndexOf('.');
			if (i >= 0) {
				methodName = methodName.substring(0, i);
			}
		} else {
			// Without a slash, the last dot splits them: "user.do" gives module "user" and method
			// "do"; a bare "user" gets method "index".
			i = path.lastIndexOf('.');
			if (i >= 0) {
				moduleName = path.substring(0, i);
				methodName = path.substring(i + 1);
			} else {
				moduleName = path;
				methodName = "index";
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("module:" + moduleName + ", method:" + methodName);
		}

		// The bean is looked up in this controller's context on every request.
		ControllerProcess cp = (ControllerProcess) getApplicationContext().getBean("controllerProcess");
		try {
			return cp.invoke(moduleName, methodName, request, response);
		} catch (NoSuchRequestHandlingMethodException e) {
			log.warn(e.getMessage());
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			// Returning null tells Spring the response is already handled, so no view renders
			// after sendError.
			return null;
		}
	}
}
