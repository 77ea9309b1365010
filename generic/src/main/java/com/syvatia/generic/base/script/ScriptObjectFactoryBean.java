/*
 * Spring factory bean that exposes a script-defined object as a bean by passing its configured
 * name to the configured resolver.
 */
package com.syvatia.generic.base.script;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;

/**
 * Title: ScriptObjectFactoryBean
 * Description: 从脚本获取对象的包装bean
 */
public class ScriptObjectFactoryBean implements FactoryBean {
	private static final Logger log = Logger.getLogger(ScriptObjectFactoryBean.class);

	private ScriptObjectResolver resolver;
	private String name;

    /**
	 * 返回脚本对象
	 */
    public Object getObject() throws Exception {
        return resolver.getObject(name);
    }

    public Class getObjectType() {
        // Reporting only Object means the container cannot match this bean by a more specific
        // type.
        return Object.class;
    }

    public boolean isSingleton() {
        // Not a singleton, so the container asks the resolver again on each lookup instead of
        // caching the first result.
        return false;
    }

    public ScriptObjectResolver getResolver() {
        return resolver;
    }

    public void setResolver(ScriptObjectResolver resolver) {
        this.resolver = resolver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
