package com.syvatia.generic.base.script;

/**
 * Title: ScriptObjectResolver
 * Description: 从脚本解析对象的接口
 */
public interface ScriptObjectResolver {

	/**
	 * 获得对象
	 * @param scriptName - 脚本名称
	 */
	Object getObject(String scriptName);

}
