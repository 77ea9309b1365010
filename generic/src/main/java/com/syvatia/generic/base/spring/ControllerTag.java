/*
 * JSP tag that runs a module method through the shared ControllerProcess in one of three modes
 * chosen by the type attribute. "invoke" copies the returned model into request attributes.
 * "content" prints the returned string into the page. Any other value, including none, renders
 * directly to the response. Each failure is logged and rethrown as a JspTagException, and the tag
 * body is always skipped.
 */
package com.syvatia.generic.base.spring;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * Title: ControllerTag
 */
public class ControllerTag extends TagSupport implements TryCatchFinally {
	private static final long serialVersionUID = -4310854742732932641L;

	private static final Logger log = Logger.getLogger(ControllerTag.class);

	private String module;
	private String method;
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int doStartTag() throws JspTagException {
		int returnCode = SKIP_BODY;
		ControllerProcess cp = ControllerProcess.getInstance();

		try {
			if ("invoke".equals(type)) {
				ModelAndView mav = cp.invoke(module, method,
						                             (HttpServletRequest)pageContext.getRequest(),
						                             (HttpServletResponse)pageContext.getResponse());
				if (mav != null) {
					Map params = mav.getModel();
					if (params != null) {
						HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
						Object keyObject;
						Map.Entry entry;
						for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
							entry = (Map.Entry)it.next();
							keyObject = entry.getKey();
							// Entries whose key is not a String are dropped, since request
							// attributes need string names.
							if (keyObject instanceof String) {
								request.setAttribute((String)keyObject, entry.getValue());
							}
						}
					}
				}
			} else if ("content".equals(type)) {
				String content = cp.getContent(module, method,
				                             (HttpServletRequest)pageContext.getRequest(),
				                             (HttpServletResponse)pageContext.getResponse());
				// A null result is printed by JspWriter as the text "null".
				pageContext.getOut().print(content);
			} else {
				HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
				// Page output buffered so far is flushed first, then the response buffer, so it
				// reaches the client ahead of what render writes.
				pageContext.getOut().flush();
				response.flushBuffer();
				cp.render(module, method, (HttpServletRequest)pageContext.getRequest(), response);
				// Flushing again sends the rendered output before the rest of the page continues.
				response.flushBuffer();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new JspTagException(e);
		}
		return returnCode;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TryCatchFinally#doCatch(java.lang.Throwable)
	 */
	public void doCatch(Throwable e) throws Throwable {
		throw e;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TryCatchFinally#doFinally()
	 */
	public void doFinally() {
		// Module and method are cleared after each use so a reused tag instance starts without
		// them, while type keeps its last value.
		this.module = null;
		this.method = null;
	}

	public String getModule() {
		return module;
	}
	public void setModule(String moduleName) {
		this.module = moduleName;
	}

	public String getMethod() {
		return this.method;
	}
	public void setMethod(String methodName) {
		this.method = methodName;
	}
}
