package com.syvatia.generic.base.spring.tiles2;

import org.apache.tiles.TilesException;
import org.apache.tiles.preparer.ViewPreparer;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.view.tiles2.AbstractSpringPreparerFactory;

/**
 * Tiles preparer factory that looks up each
 * {@link org.apache.tiles.preparer.ViewPreparer} as a bean of the given name
 * in the Spring {@link org.springframework.web.context.WebApplicationContext}.
 *
 * @see AbstractSpringPreparerFactory
 */
public class SpringBeanPreparerFactory extends AbstractSpringPreparerFactory {

    /**
     * Return the preparer bean of the given name to the caller.
     *
     * @param name
     *            the preparer bean name to look for
     * @param context the web application context holding the preparer beans
     *
     * @return the preparer of the given name
     */
    protected ViewPreparer getPreparer(String name, WebApplicationContext context) throws TilesException {
        // Spring checks that the bean is a ViewPreparer and throws if the name is unknown or the
        // type differs. The preparer's lifetime follows the bean's scope.
        return  (ViewPreparer)context.getBean(name,org.apache.tiles.preparer.ViewPreparer.class);
    }
}
