/*
 * Resolver that returns whatever the inherited script loading produces, with no further wiring or
 * initialization.
 */
package com.syvatia.generic.base.script;

/**
 * Title: SimpleScriptObjectResolverImpl
 */
public class SimpleScriptObjectResolverImpl extends AbstractScriptObjectResolver {

	/**
	 * 通过名称获得脚本对象
	 */
	public Object getObject (String scriptName) {
		return super.getObjectFromScript(scriptName);
	}

}
