/*
 * Exercises the cache implementations: expiry and removal on both the simple cache and an
 * ehcache-backed one, the simple cache's size limit and recency order, and concurrent use from
 * several threads.
 */
package com.syvatia.generic.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvatia.generic.base.cache.impl.DummyCacheManagerImpl;
import com.syvatia.generic.base.cache.impl.EHCacheImpl;
import com.syvatia.generic.base.cache.impl.SimpleCacheManagerImpl;

import java.util.Arrays;

import org.junit.Test;

public class CacheTest {

	@Test
	public void expiryInSecondsAndEhcacheFromShippedConfig() throws Exception {
		Cache simple = new SimpleCacheManagerImpl().getCache("users");
		net.sf.ehcache.CacheManager ecm = new net.sf.ehcache.CacheManager();
		Cache eh = new EHCacheImpl(ecm.getCache("genericCache"));
		try {
			Cache[] caches = { simple, eh };
			for (int i = 0; i < caches.length; i++) {
				caches[i].put("keep", "k");
				// The test reads the third argument as seconds: a 2.1 s sleep must expire this
				// entry, while the entry put without a lifetime stays.
				caches[i].put("short", "s", 1);
				caches[i].put("gone", "g");
				caches[i].remove("gone");
				// A multi-key get is expected to return values only for keys that are present, so
				// the removed key adds nothing to the list.
				assertEquals(Arrays.asList(new Object[] { "k", "s" }),
						caches[i].get(new String[] { "keep", "short", "gone" }));
			}
			Thread.sleep(2100);
			for (int i = 0; i < caches.length; i++) {
				assertNull(caches[i].get("short"));
				assertEquals("k", caches[i].get("keep"));
			}
		} finally {
			ecm.shutdown();
		}
		// The dummy manager's cache is expected to return null from put.
		assertNull(new DummyCacheManagerImpl().getCache("x").put("a", "b"));
	}

	@Test
	public void simpleCacheKeepsTheLast2000Used() {
		CacheManager cm = new SimpleCacheManagerImpl();
		Cache c = cm.getCache("lru");
		for (int i = 0; i < 2000; i++) {
			c.put("k" + i, new Integer(i));
		}
		// Reading k0 makes it recent, so adding the 2001st entry must evict k1, the least recently
		// used, and the size stays 2000.
		c.get("k0");
		c.put("k2000", "new");
		assertEquals(new Integer(0), c.get("k0"));
		assertNull(c.get("k1"));
		assertEquals(2000, c.getKeys().size());
		assertEquals(Arrays.asList(new Object[] { "lru" }), cm.getCacheNames());
	}

	@Test
	public void simpleCacheSharedByThreads() throws Exception {
		final Cache c = new SimpleCacheManagerImpl().getCache("threads");
		final Throwable[] failed = new Throwable[1];
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final String prefix = "t" + t + "-";
			threads[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 20000; i++) {
							c.put(prefix + i, "v");
							c.get(prefix + (i / 2));
						}
					} catch (Throwable e) {
						failed[0] = e;
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++) {
			// Each join waits at most 20 s, so a stuck thread cannot hang the test.
			threads[t].join(20000);
		}
		// The failure text is passed as the message to show which exception a thread hit; the size
		// check shows the limit holds under concurrent puts.
		assertNull(String.valueOf(failed[0]), failed[0]);
		assertEquals(2000, c.getKeys().size());
	}
}
