/*
 * Holds one theme that every request shares and ignores the request argument. setDefaultTheme
 * accepts only the first non-null theme, while setTheme overwrites the theme every time, even with
 * null.
 */
package com.syvatia.generic.base.theme;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 可配置风格的{@link ThemeSupport}实现。
 * 
 */
public class ConfigurableThemeSupport implements ThemeSupport {
	private final static Logger LOG = Logger
			.getLogger(ConfigurableThemeSupport.class);

	private boolean configurated = false;

	private Theme theme;

	/**
	 * 获得当前风格。
	 */
	public Theme getTheme(HttpServletRequest request) {
		if (theme == null) {
			LOG.warn("Theme has not been initialized.");
		}
		return theme;
	}

	/**
	 * 设置当前风格。
	 */
	public void setTheme(HttpServletRequest request, Theme theme) {
		this.theme = theme;
	}

	/**
	 * 设置默认风格。
	 */
	public void setDefaultTheme(Theme theme) {
		// After the first non-null default is set, later defaults cannot replace it, though
		// setTheme still can.
		if (theme != null && !configurated) {
			this.theme = theme;
			configurated = true;
		}
	}
}
