/*
 * Base for resolvers that build objects from script files in a directory relative to the web root.
 * Spring sets scriptPath, then afterPropertiesSet calls the init hook, and subclasses call
 * getObjectFromScript to load each script through ScriptUtils.
 */
package com.syvatia.generic.base.script;

import com.syvatia.generic.base.spring.ApplicationHelper;
import com.syvatia.generic.base.util.ScriptUtils;

import java.io.File;

import org.springframework.beans.factory.InitializingBean;

/**
 * Title: AbstractScriptObjectResolver
 * Description: 从scriptPath下的脚本文件构造对象, scriptPath相对web根目录
 */
public abstract class AbstractScriptObjectResolver implements ScriptObjectResolver, InitializingBean {

	/** 脚本目录, 相对web根目录, 如 /WEB-INF/script/dao/ */
	protected String scriptPath;

	/**
	 * Runs after Spring has injected scriptPath, so an overriding init can rely on it.
	 */
	public void afterPropertiesSet() throws Exception {
		init();
	}

	/**
	 * 初始化方法, 子类覆盖
	 */
	protected void init() {
	}

	/**
	 * 由脚本文件构造对象
	 * @param name 脚本文件名, 如 TestDAOImpl.groovy
	 */
	protected Object getObjectFromScript(String name) {
		// web根目录, 不在web容器中时为当前目录下的web目录
		String rootPath = ApplicationHelper.getInstance().getRootPath();
		if (rootPath == null) {
			rootPath = new File("web").getAbsolutePath();
		}
		StringBuffer path = new StringBuffer();
		if (scriptPath != null) {
			path.append(scriptPath);
			// A missing slash is added: root "/app", scriptPath "/WEB-INF/script/dao" and name
			// "TestDAOImpl.groovy" give "/app/WEB-INF/script/dao/TestDAOImpl.groovy".
			if (!scriptPath.endsWith("/")) {
				path.append("/");
			}
		}
		path.append(name);
		String scriptFile = new File(rootPath, path.toString()).getPath();

		Object obj;
		try {
			obj = ScriptUtils.getObject(scriptFile);
		} catch (Exception e) {
			// Every load failure is wrapped with the file path, and a null result is reported as
			// an unsupported script.
			throw new LoadScriptObjectException("load script object error: " + scriptFile, scriptFile, e);
		}
		if (obj == null) {
			throw new LoadScriptObjectException("unsupported script: " + scriptFile, scriptFile);
		}
		return obj;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}
}
