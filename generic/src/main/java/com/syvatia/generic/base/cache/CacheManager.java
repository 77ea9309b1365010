/*
 * Contract for grouping caches by name: list the group names, fetch or drop one group's cache, and
 * flush all groups.
 */
package com.syvatia.generic.base.cache;

import java.util.List;

public interface CacheManager {

	/**
	 * 获得所有缓存组名称列表
	 */
	public abstract List getCacheNames();

	/**
	 * 获取指定的分组中所有缓存
	 */
	public abstract Cache getCache(String group);

	/**
	 * 删除指定分组的所有缓存
	 */
	public abstract void removeCache(String group);

	/**
	 * flush the cache
	 */

	public abstract void flush();

}
