/*
 * Result holder that either wraps a finished ModelAndView or names a method to run next,
 * optionally with its module name and a model map. Fields not passed to the chosen constructor
 * stay null, and the setters let any of them change afterwards.
 */
package com.syvatia.generic.base.spring;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * Title: ModelAndMethod
 */
public class ModelAndMethod {

    /**
	 * 禁止产生默认的对象
	 */
    private ModelAndMethod() {
    	super();
    }

    /**
     * Used when a complete model and view is already at hand; method, module and map stay null.
     */
    public ModelAndMethod(ModelAndView mav) {
		super();
        modelAndView = mav;
	}

    public ModelAndMethod(String methodName) {
		super();
		this.methodName = methodName;
	}

	public ModelAndMethod(String methodName, Map modelMap) {
		super();
		this.methodName = methodName;
		this.modelMap = modelMap;
	}

	public ModelAndMethod(String moduleName, String methodName) {
		super();
		this.moduleName = moduleName;
		this.methodName = methodName;
	}

	public ModelAndMethod(String moduleName, String methodName, Map modelMap) {
		super();
		this.moduleName = moduleName;
		this.methodName = methodName;
		this.modelMap = modelMap;
	}

	private String methodName;
	private Map modelMap;
	private String moduleName;
    private ModelAndView modelAndView;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Map getModelMap() {
		return modelMap;
	}

	public void setModelMap(Map modelMap) {
		this.modelMap = modelMap;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

    public ModelAndView getModelAndView() {
        return modelAndView;
    }

    public void setModelAndView(ModelAndView modelAndView) {
        this.modelAndView = modelAndView;
    }
}
