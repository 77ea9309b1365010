/*
 * Resolves handler names, taken as fully qualified class names, to instances created by reflection
 * and cached per name, so later calls for the same name return the same instance.
 * afterPropertiesSet must run before the first lookup because it creates the cache.
 */
package com.syvatia.generic.base.spring;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.ClassUtils;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;

/**
 * Title: ClassHandlerResolver
 * Description: 系统配置了类的名称通过该类来获取该类的对象
 */
public class ClassHandlerResolver implements HandlerResolver, InitializingBean {

	private Map cacheObjs;


	/**
	 * Synchronized, so two concurrent first requests for one name cannot both create an instance.
	 */
	public synchronized Object getHandlerObject (String handlerName, String methodName, HttpServletRequest request, HttpServletResponse response)
			throws NoSuchRequestHandlingMethodException {
		Object obj = cacheObjs.get(handlerName);
		if (obj == null) {
			// 按类名创建对象, 只创建一次; 只交出带 isInit 字段的处理类
			try {
				Class clazz = ClassUtils.forName(handlerName);
				// getField finds only public fields, so a class whose isInit field is not public
				// is rejected just like an unknown class.
				clazz.getField("isInit");
				obj = BeanUtils.instantiateClass(clazz);
			} catch (ClassNotFoundException e) {
				throw new NoSuchRequestHandlingMethodException(handlerName, ClassHandlerResolver.class);
			} catch (NoSuchFieldException e) {
				throw new NoSuchRequestHandlingMethodException(handlerName, ClassHandlerResolver.class);
			}
			cacheObjs.put(handlerName, obj);
		}
		return obj;
	}

	/**
	 * 初始化方法
	 */
	public void afterPropertiesSet() throws Exception {
		this.cacheObjs   = Collections.synchronizedMap(new HashMap());

	}
}
