/*
 * A JSP tag that writes paths into the current theme folder, contextPath/themes/template/skin,
 * with template and skin names taken from the Spring bean "themeSupport" for this request. Blank
 * src writes the bare folder path. A src ending in .js writes a script element, and any other src
 * writes a stylesheet link. The bean is looked up on every tag call, and release clears attributes
 * so a pooled instance starts empty.
 */
package com.syvatia.generic.base.tag;

import com.syvatia.generic.base.theme.ThemeSupport;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ThemeTag extends TagSupport {
	private String src;
	private String media;
	private String title;
	private String charset;

	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
		ThemeSupport themeSupport = (ThemeSupport) ctx.getBean("themeSupport");
		
		String contextPath = request.getContextPath();
		// Maps a "/" context path to empty so the written path doesn't start with "//".
		if ("/".equals(contextPath)) {
			contextPath = "";
		}

		String templateName = themeSupport.getTheme(request).getTemplateName();
		String skinName = themeSupport.getTheme(request).getSkinName();

		String renderString;
		// For example, context "/app", template "default" and skin "blue" give
		// "/app/themes/default/blue".
		if (StringUtils.isBlank(src)) {
			renderString = new StringBuffer().append(contextPath).append('/').append("themes").append('/').append(templateName)
					.append('/').append(skinName).toString();
		} else {
			// src is appended right after the skin name with no separator, so "/css/a.css" gives
			// ".../blue/css/a.css".
			if (isJSFile(this.src)) {
				renderString = renderJSTag(contextPath, "themes", templateName, skinName, this.src);
			} else {
				renderString = renderCSSTag(contextPath, "themes", templateName, skinName, this.src, this.media);
			}
		}
        
        JspWriter out = pageContext.getOut();
        try {
            out.write(renderString);
        } catch (IOException e) {
            throw new JspException(e);
        }
        
		// The body is still rendered after the written tag.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Takes the last path segment, drops the query part and compares the extension with "js",
	 * ignoring case. For example, "/js/app.JS?v=2" becomes "app.JS?v=2", then "app.JS", then "JS",
	 * which is true. "/a.js/x" becomes "x", which has no dot, so it is false.
	 */
	private boolean isJSFile(String src) {
		if (StringUtils.isBlank(src))
			return false;
		boolean ret = false;
		String ext = src;
		int pos = ext.lastIndexOf('/');
		if (pos != -1) {
			ext = ext.substring(pos + 1);
		}
		pos = ext.lastIndexOf('?');
		if (pos != -1) {
			ext = ext.substring(0, pos);
		}
		pos = ext.lastIndexOf('.');
		if (pos != -1) {
			ext = ext.substring(pos + 1);
			if ("js".equalsIgnoreCase(ext))
				ret = true;
		}
		return ret;
	}

	private String renderCSSTag(String contextPath, String themeDirName, String templateName, String skinName, String src, String media) {
		StringBuffer tag = new StringBuffer(200);
		tag.append("<link rel=\"stylesheet\" rev=\"stylesheet\" type=\"text/css\" href=\"");
		tag.append(contextPath).append('/').append(themeDirName).append('/').append(templateName).append('/').append(skinName).append(
				src).append('"');
		if (StringUtils.isNotBlank(media)) {
			tag.append(" media=\"").append(media).append('"');
		}
		// title and charset come from fields and not parameters, so they are read straight from
		// the tag's attributes.
		if (StringUtils.isNotBlank(this.title)) {
			tag.append(" title=\"").append(this.title).append('"');
		}
		if (StringUtils.isNotBlank(this.charset)) {
			tag.append(" charset=\"").append(this.charset).append('"');
		}
		tag.append(" />");
		return tag.toString();
	}

	private String renderJSTag(String contextPath, String themeDirName, String templateName, String skinName, String src) {
		StringBuffer tag = new StringBuffer(200);
		tag.append("<script type=\"text/javascript\" src=\"").append(contextPath).append('/').append(themeDirName).append('/').append(
				templateName).append('/').append(skinName).append(src).append("\"");
		if (StringUtils.isNotBlank(this.charset)) {
			tag.append(" charset=\"").append(this.charset).append('"');
		}
		tag.append("></script>");
		return tag.toString();
	}

	public void release() {
		this.src = null;
		this.media = null;
		this.title = null;
		this.charset = null;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

}
