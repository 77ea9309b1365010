package com.syvatia.generic.base.spring;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;

/**
 * Title: ClassHandlerResolver
 * Description: 系统配置了类的名称通过该类来获取该类的对象
 */
public class ClassHandlerResolver implements HandlerResolver, InitializingBean {

	private Map cacheObjs;


	public Object getHandlerObject (String handlerName, String methodName, HttpServletRequest request, HttpServletResponse response)
			throws NoSuchRequestHandlingMethodException {
		return null;
	}

	/**
	 * 初始化方法
	 */
	public void afterPropertiesSet() throws Exception {
		this.cacheObjs   = Collections.synchronizedMap(new HashMap());

	}
}
