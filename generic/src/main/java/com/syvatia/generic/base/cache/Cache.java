package com.syvatia.generic.base.cache;

import java.util.List;

/**
 * 缓存.
 * 
 */

public interface Cache {

	/**
	 * 获得符合该key的值.
	 * 
	 * @param key
	 */
	public abstract Object get(String key);

	/**
	 * 获得符合key数组中key的每一个key对应的对象组成的一个list.
	 * 
	 * @param key
	 */
	public abstract List get(String[] key);

	/**
	 * 存放对象到缓存中.
	 * 
	 * @param key
	 * @param o
	 */
	public abstract Object put(String key, Object o);

	/**
	 * 存放对象到缓存中,并标记保留有效期(秒).
	 * 
	 * @param key
	 * @param o
	 */
	public abstract Object put(String key, Object o, long expire);

	/**
	 * 删除缓存中符合key条件的对象.
	 * 
	 * @param key
	 */
	public abstract void remove(String key);

	/**
	 * 删除缓存中符合key数组条件key的所有的key对应的对象.
	 * 
	 * @param key
	 */
	public abstract void remove(String[] key);

	/**
	 * 清除所有缓存对象.
	 * 
	 */
	public abstract void removeAll();

	/**
	 * 列出所有缓存key的列表.
	 * 
	 */
	public abstract List getKeys();

	/**
	 * 释放所有内存.
	 * 
	 */
	public abstract void flush();

}
