/*
 * Wraps the cache regions of the Spring bean "cacheManager" in static calls that store, read and
 * remove values by region name and key. Durations are counted in seconds, with a minute as 60.
 */
package com.syvatia.generic.base.util;

import com.syvatia.generic.base.cache.Cache;
import com.syvatia.generic.base.cache.CacheManager;
import com.syvatia.generic.base.spring.ApplicationHelper;

public class CacheUtils {
	
	public static final long FOREVER=Long.MAX_VALUE; //永久
	public static final long DEFAULT_EXPIRE=Long.MAX_VALUE; //永久
	
	public static final long ONE_MINUTE=60L;   //1分钟
	public static final long ONE_HOUR=ONE_MINUTE*60L;  //1小时
	public static final long HALF_HOUR=ONE_MINUTE*30L;
	public static final long ONE_DAY=ONE_HOUR*24L;  //1天
	

	public static Object put(final String region,final String key, final Object object){
		return put(region, key, object, FOREVER);
	}
	
	public static Object put(final String region,final String key, final Object object,long ttl){
		Cache cache=getCache(region);
		// A ttl equal to FOREVER takes the put without an expiry, so DEFAULT_EXPIRE, which has the
		// same value, also means no expiry.
		if(ttl==FOREVER) return cache.put(key, object);
		return cache.put(key, object, ttl);
	}
	
	public static Object get(final String region,final String key){
		return getCache(region).get(key);
	}

	public static Object remove(final String region,final String key){
		Cache cache=getCache(region);
		// Reads the value before deleting it so that the caller gets back what was stored just
		// before removal.
		Object o=cache.get(key);
		cache.remove(key);
		return o;
	}

	/** 应用的CacheManager(bean cacheManager)中region对应的缓存组 */
	private static Cache getCache(String region){
		// Looks up the bean on each call, because this class keeps no reference to the manager.
		CacheManager cm=(CacheManager)ApplicationHelper.getInstance().getBean("cacheManager");
		return cm.getCache(region);
	}
}
