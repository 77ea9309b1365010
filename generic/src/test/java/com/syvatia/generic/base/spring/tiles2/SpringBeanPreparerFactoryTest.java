/*
 * Builds a minimal Spring web context holding one preparer bean and wraps a mock request that
 * carries it in a Tiles request context. It then checks that the factory hands back that very bean
 * instance when asked by name.
 */
package com.syvatia.generic.base.spring.tiles2;

import static org.junit.Assert.assertSame;

import org.apache.tiles.preparer.ViewPreparerSupport;
import org.apache.tiles.servlet.context.ServletTilesRequestContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/** Tiles 向工厂要 preparer 时, 得到 web 应用上下文中同名的 bean */
public class SpringBeanPreparerFactoryTest {

	@Test
	public void preparerIsTheNamedBean() throws Exception {
		MockServletContext sc = new MockServletContext();
		StaticWebApplicationContext wac = new StaticWebApplicationContext();
		wac.setServletContext(sc);
		wac.registerSingleton("menuPreparer", ViewPreparerSupport.class);
		// Refresh must come before getBean; without it the singleton is not yet created.
		wac.refresh();
		MockHttpServletRequest request = new MockHttpServletRequest(sc);
		// Making the context reachable only through this request attribute means the factory has
		// to find it via the Tiles request.
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		ServletTilesRequestContext tilesContext = new ServletTilesRequestContext(sc, request,
				new MockHttpServletResponse());

		// assertSame demands the identical singleton instance; an equal copy would fail.
		assertSame(wac.getBean("menuPreparer"),
				new SpringBeanPreparerFactory().getPreparer("menuPreparer", tilesContext));
	}
}
