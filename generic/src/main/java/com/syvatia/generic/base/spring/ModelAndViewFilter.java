package com.syvatia.generic.base.spring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 过滤MVC中得到的模型及试图
 */
public interface ModelAndViewFilter {
	
	/**
	 * 在模型及视图返回前，有一个机会对返回的模型及试图进行处理
	 * @param request  - 用户请求
	 * @param response - 回复
	 * @param modelAndView  - 返回的默认模型试图
	 * @return 处理后的模型试图
	 */
	public ModelAndView doFilter(HttpServletRequest request, HttpServletResponse response, ModelAndView modelAndView);
}
