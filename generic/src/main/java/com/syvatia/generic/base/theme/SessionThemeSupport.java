/*
 * Stores each user's theme in their HTTP session under a fixed key, falling back to a default that
 * setDefaultTheme fixes once. getTheme never creates a session; when a session exists but holds no
 * theme, it writes the default into that session. setTheme creates the session if needed before
 * storing the theme.
 */
package com.syvatia.generic.base.theme;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 基于Session的{@link ThemeSupport}实现。
 * 
 */
public class SessionThemeSupport implements ThemeSupport {
	private final static Logger LOG = Logger
			.getLogger(SessionThemeSupport.class);

	private static final String THEME_SESSION_KEY = "__syvatia_theme_session_key";

	/**
	 * Set by the first non-null default so that later setDefaultTheme calls are ignored.
	 */
	private boolean configurated = false;

	private Theme theme;

	/**
	 * 获得当前用户的风格。
	 */
	public Theme getTheme(HttpServletRequest request) {
		Theme theme = null;
		HttpSession session = request.getSession(false);
		if (session != null) {
			theme = (Theme) session.getAttribute(THEME_SESSION_KEY);
		}
		// 如果Session中风格为空，则使用系统首选风格
		if (theme == null) {
			theme = this.theme;
			if (LOG.isDebugEnabled()) {
				LOG.debug("No theme defined in user session, use default theme.");
			}
			if (session != null) {
				// Caches the default in the session, so the next call returns it directly from
				// there.
				session.setAttribute(THEME_SESSION_KEY, theme);
			}
		}
		return theme;
	}

	/**
	 * 设置当前用户的风格。
	 */
	public void setTheme(HttpServletRequest request, Theme theme) {
		HttpSession session = request.getSession(true);
		if (session != null) {
			session.setAttribute(THEME_SESSION_KEY, theme);
		}
	}

	/**
	 * 设置默认风格。
	 */
	public void setDefaultTheme(Theme theme) {
		if (theme != null && !configurated) {
			this.theme = theme;
			configurated = true;
		}
	}
}
