/*
 * Renders a Spring view named by the request's servlet path, with every request attribute copied
 * into the model. The view resolver and locale resolver are looked up as beans by names taken from
 * init parameters, so init must run before any request; GET and POST are handled identically.
 */
package com.syvatia.generic.base.web;

import com.syvatia.generic.base.util.RequestUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;

public class GenericTemplateSupportServlet extends HttpServlet {
    private final static Logger log = LoggerFactory.getLogger(GenericTemplateSupportServlet.class);
    private ServletContext context;
    private String viewResolverName;
    private String localeResolverName;

    public GenericTemplateSupportServlet() {
        super();
    }

    public void init(ServletConfig servletConfig)
            throws ServletException {
        super.init(servletConfig);
        context = servletConfig.getServletContext();
        viewResolverName = servletConfig.getInitParameter("viewResolverName");
        localeResolverName = servletConfig.getInitParameter("localeResolverName");
        // Only the view resolver name is required, so startup fails without it, while a missing
        // locale resolver name falls back to the bean name localeResolver.
        if (viewResolverName == null) {
            throw new ServletException("view resolver name is null.");
        }
        if (localeResolverName == null) {
            localeResolverName = "localeResolver";
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doPost(request, response);
    }

    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws ServletException,
            IOException {
        // Both beans are fetched on every request rather than held from init; a bean of the wrong
        // type fails here with ClassCastException.
        WebApplicationContext appContext = WebApplicationContextUtils.getWebApplicationContext(context);
        ViewResolver vr = (ViewResolver) appContext.getBean(viewResolverName);
        LocaleResolver lr = (LocaleResolver) appContext.getBean(localeResolverName);
        // When this servlet is reached through a RequestDispatcher include, the container sets
        // this attribute to the included path, which is needed because getServletPath would return
        // the outer request's path.
        String uriName = "javax.servlet.include.servlet_path";
        String servletPath = (String) request.getAttribute(uriName);
        if (servletPath == null) {
            servletPath = request.getServletPath();
        }

        Map params = new HashMap();
        RequestUtils.getContextPath(request);
        Enumeration en = request.getAttributeNames();
        while (en.hasMoreElements()) {
            String name = (String) en.nextElement();
            params.put(name, request.getAttribute(name));
        }

        try {
            // If the resolver finds no view for the path, nothing is rendered and the response is
            // left untouched; any failure is logged and rethrown as ServletException.
            View v = vr.resolveViewName(servletPath, lr.resolveLocale(request));
            if (v != null) {
                v.render(params, request, response);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new ServletException(e.getMessage(), e);
        }
    }

    public void destroy() {
        context = null;
        super.destroy();
    }

}
