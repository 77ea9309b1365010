/*
 * Keeps one SimpleCacheImpl per group name, created on first request and kept until it is removed
 * or flushed.
 */
package com.syvatia.generic.base.cache.impl;

import com.syvatia.generic.base.cache.Cache;
import com.syvatia.generic.base.cache.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按分组管理SimpleCacheImpl缓存.
 * 
 */
public class SimpleCacheManagerImpl implements CacheManager {

	/**
	 * LinkedHashMap keeps insertion order, so getCacheNames lists groups in the order they were
	 * first requested.
	 */
	private Map cacheMap = Collections.synchronizedMap(new LinkedHashMap(200));

	public SimpleCacheManagerImpl() {
		super();
	}

	public void flush() {
		cacheMap.clear();
	}

	/**
	 * 获取指定分组的缓存, 不存在时新建一个.
	 */
	public synchronized Cache getCache(String group) {
		// A null group gets null. Otherwise the method lock makes lookup and creation atomic, so
		// concurrent callers for one group share one instance.
		if (group == null) {
			return null;
		}
		Cache c = (Cache) cacheMap.get(group);
		if (c == null) {
			c = new SimpleCacheImpl();
			cacheMap.put(group, c);
		}
		return c;
	}

	public List getCacheNames() {
		List list = new ArrayList();
		synchronized (cacheMap) {
		for (Iterator it = cacheMap.keySet().iterator(); it.hasNext();)
			list.add(it.next());
		}
		return list;
	}

	public void removeCache(String group) {
		// A later getCache for this group creates a fresh, empty cache.
		cacheMap.remove(group);
	}	
}
