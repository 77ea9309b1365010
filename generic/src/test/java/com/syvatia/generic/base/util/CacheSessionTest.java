/*
 * Registers a simple cache manager and a session wrapper factory in a static Spring context and
 * publishes it through ApplicationHelper. CacheUtils and SessionUtils then work against those
 * beans. The first test checks cache regions, plain and timed puts, and the value remove returns.
 * The second test checks that session wrappers sharing an id see the same attributes through the
 * cache, and that invalidate clears them. setUp must run before each test and tearDown after it.
 */
package com.syvatia.generic.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvatia.generic.base.cache.CacheManager;
import com.syvatia.generic.base.cache.impl.SimpleCacheManagerImpl;
import com.syvatia.generic.base.spring.ApplicationHelper;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class CacheSessionTest {

	/**
	 * JUnit makes a new instance for each test method, so each test refreshes and registers its
	 * own fresh context.
	 */
	private StaticApplicationContext ctx = new StaticApplicationContext();

	@Before
	public void setUp() {
		ctx.registerSingleton("cacheManager", SimpleCacheManagerImpl.class);
		ctx.registerSingleton("httpSessionWrapperFactory", DefaultHttpSessionWrapperFactory.class);
		ctx.refresh();
		ApplicationHelper.getInstance().addApplicationContext(ctx);
	}

	@After
	public void tearDown() {
		// Dropping every registered context keeps a stale one from being found by the next test.
		ApplicationHelper.getInstance().removeAll();
	}

	@Test
	public void cacheUtilsWorkOnTheRegionOfTheCacheManagerBean() {
		CacheUtils.put("users", "ann", "Ann");
		// An entry with a lifetime can be read straight away, as the bean's own cache shows next.
		CacheUtils.put("users", "bob", "Bob", CacheUtils.ONE_MINUTE);
		CacheManager cm = (CacheManager) ctx.getBean("cacheManager");
		assertEquals("Bob", cm.getCache("users").get("bob"));
		// A region with no such key yields null rather than an error.
		assertNull(CacheUtils.get("others", "ann"));
		assertEquals("Ann", CacheUtils.remove("users", "ann"));
		assertNull(CacheUtils.get("users", "ann"));
	}

	@Test
	public void sessionWrappersShareAttributesAndInvalidateDropsThem() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		HttpSession s = SessionUtils.getSession(request);
		// A second call reuses the session already on the request instead of creating another.
		assertSame(s, SessionUtils.getSession(request));
		assertSame(request.getSession(false), s);

		CacheManager cm = (CacheManager) ctx.getBean("cacheManager");
		MockHttpSession raw = new MockHttpSession();
		HttpSessionWrapper w1 = new HttpSessionWrapper("sid1", raw, cm);
		w1.setAttribute("tuser", "Ann");
		HttpSessionWrapper w2 = new HttpSessionWrapper("sid1", raw, cm);
		assertEquals("Ann", w2.getAttribute("tuser"));
		assertEquals("tuser", w2.getValueNames()[0]);
		// Same raw session but a different id sees nothing, so attributes are kept per id in the
		// cache, not in the raw session.
		assertNull(new HttpSessionWrapper("sid2", raw, cm).getAttribute("tuser"));

		w2.invalidate();
		assertTrue(raw.isInvalid());
		// Even over a fresh raw session, id sid1 has no attributes left after invalidate.
		assertNull(new HttpSessionWrapper("sid1", new MockHttpSession(), cm).getAttribute("tuser"));
	}
}
