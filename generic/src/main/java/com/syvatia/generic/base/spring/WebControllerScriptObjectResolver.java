package com.syvatia.generic.base.spring;

import com.syvatia.generic.base.script.AbstractScriptObjectResolver;

import java.util.Map;

public class WebControllerScriptObjectResolver extends AbstractScriptObjectResolver {
	private Map handlerMap;
	/**
	 * Looks up the script name mapped to the given name and returns the object built from that script.
	 */
	public Object getObject(String name) {
		// Until a map is set, every lookup returns null.
		if(handlerMap==null){
			return null;
		}
		// The map is raw, so a non-String value under this name throws ClassCastException.
		String sname=(String)handlerMap.get(name);
		if(sname==null){
			return null;
		}
		return super.getObjectFromScript(sname);
	}
	public Map getHandlerMap() {
		return handlerMap;
	}
	public void setHandlerMap(Map handlerMap) {
		this.handlerMap = handlerMap;
	}
	
}
