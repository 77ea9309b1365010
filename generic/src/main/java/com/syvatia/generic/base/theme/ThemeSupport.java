package com.syvatia.generic.base.theme;

import javax.servlet.http.HttpServletRequest;

/**
 * 系统风格支持。
 * 
 */
public interface ThemeSupport {

	/**
	 * Spring配置文件中的beanId。
	 */
	public static final String SPRING_BEAN_ID = "themeSupport";

	/**
	 * Template目录名称
	 */
	public static final String JSP_DIR_NAME = "jsp";

	/**
	 * 风格目录的名称。
	 */
	public static final String THEME_DIR_NAME = "themes";

	/**
	 * 获得当前用户的风格。
	 */
	public Theme getTheme(HttpServletRequest request);

	/**
	 * 设置当前用户的风格。
	 */
	public void setTheme(HttpServletRequest request, Theme theme);
}
