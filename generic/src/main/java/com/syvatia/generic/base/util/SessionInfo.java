/*
 * Serializable, immutable pair of creation and last-access timestamps for a session, fixed when it
 * is constructed.
 */
package com.syvatia.generic.base.util;

import java.io.Serializable;

/**
 * 缓存中的session信息: 创建时间, 最后访问时间
 */
public class SessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long createTime;
	private long lastAccessTime;

	public SessionInfo(long createTime, long lastAccessTime) {
		this.createTime = createTime;
		this.lastAccessTime = lastAccessTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}
}
