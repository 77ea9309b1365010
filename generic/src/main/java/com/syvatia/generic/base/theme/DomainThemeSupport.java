/*
 * Picks a theme by looking up the request's server name in a configured domain-to-theme map, and
 * falls back to the default theme when no entry matches. Both the map and the default are injected
 * through setters and must be set before getTheme is called; without a map, the lookup throws a
 * NullPointerException. setTheme does nothing, so this implementation never changes a theme per
 * request.
 */
package com.syvatia.generic.base.theme;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

/**
 * 根据域名获得风格的{@link ThemeSupport}实现。
 * 
 */
public class DomainThemeSupport implements ThemeSupport {
	private final static Logger logger = Logger
			.getLogger(DomainThemeSupport.class);

	private Theme defaultTheme;

	private Map domainThemeMap;

	/**
	 * 获得当前用户的风格。
	 */
	public Theme getTheme(HttpServletRequest request) {
		return getThemeByDomainName(request.getServerName());
	}

	/**
	 * 设置当前用户的风格。
	 */
	public void setTheme(HttpServletRequest request, Theme theme) {
		// ignore this method.
	}

	private Theme getThemeByDomainName(String domainName) {
		Theme theme = (Theme) domainThemeMap.get(domainName);
		if (theme == null) {
			logger.warn("Can not find theme for domain \"" + domainName
					+ "\", use default.");
			theme = this.defaultTheme;
			// Throws IllegalArgumentException when neither the domain entry nor a default yields a
			// theme.
			Assert.notNull(theme,"Can not find default theme, you need to config it in bean \"themeSupport\"!");
		}
		return theme;
	}

	/**
	 * @param domainThemeMap
	 *            The domainThemeMap to set.
	 */
	public void setDomainThemeMap(Map domainThemeMap) {
		this.domainThemeMap = domainThemeMap;
	}

	/**
	 * @param defaultTheme
	 *            The defaultTheme to set.
	 */
	public void setDefaultTheme(Theme defaultTheme) {
		this.defaultTheme = defaultTheme;
	}
}
