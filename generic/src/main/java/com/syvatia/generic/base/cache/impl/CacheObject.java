/*
 * Holds one cached value with its creation time and lifetime in milliseconds.
 */
package com.syvatia.generic.base.cache.impl;

/**
 * 缓存的对象及其过期信息
 */
public class CacheObject {

	private Object value;
	private long createTime;
	/** 有效毫秒数, 0 为不过期 */
	private long expireMillis;

	public CacheObject(Object value, long createTime, long expireMillis) {
		this.value = value;
		this.createTime = createTime;
		this.expireMillis = expireMillis;
	}

	/**
	 * A lifetime of zero or less never expires; created at 1000 with 500, it stays active until
	 * 1499.
	 */
	public boolean isActive() {
		return expireMillis <= 0
						|| System.currentTimeMillis() - createTime < expireMillis;
	}

	public Object getValue() {
		return value;
	}
}
