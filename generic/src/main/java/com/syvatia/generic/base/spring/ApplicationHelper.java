/*
 * Process-wide singleton that holds the loaded Spring contexts and the web root path, so code
 * outside Spring can look up beans. Contexts are searched in the order they were added, and the
 * list is guarded by the instance lock.
 */
package com.syvatia.generic.base.spring;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * Title: ApplicationHelper
 * Description: 保存已加载的applicationContext和web根目录, 供非spring管理的类取得bean
 */
public class ApplicationHelper {

	private static final ApplicationHelper instance = new ApplicationHelper();

	/** 已加载的applicationContext */
	private List contexts = new ArrayList();
	/** web根目录的实际路径 */
	private String rootPath;

	private ApplicationHelper() {
	}

	public static ApplicationHelper getInstance() {
		return instance;
	}

	public synchronized void addApplicationContext(ApplicationContext context) {
		// Null and already registered contexts are ignored, so each context appears once.
		if (context != null && !contexts.contains(context)) {
			contexts.add(context);
		}
	}

	/**
	 * 按加入的顺序在各applicationContext中查找bean, 找不到返回null
	 */
	public synchronized Object getBean(String name) {
		for (Iterator it = contexts.iterator(); it.hasNext();) {
			ApplicationContext context = (ApplicationContext) it.next();
			// containsBean is checked first, so a name missing from one context moves the search
			// to the next one instead of throwing.
			if (context.containsBean(name)) {
				return context.getBean(name);
			}
		}
		return null;
	}

	public synchronized void removeAll() {
		contexts.clear();
	}

	/**
	 * Null until set; AbstractScriptObjectResolver then falls back to a local web directory.
	 */
	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
}
