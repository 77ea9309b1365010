/*
 * HttpSession whose attributes live in a synchronized map stored under the session id in cache
 * region "clustersession". Creation and access times are kept in "clustersessiondetail". Timeouts,
 * the servlet context, isNew and container invalidation are passed to the wrapped container
 * session. Every attribute call goes through getCacheMap, which creates the map on first use.
 */
package com.syvatia.generic.base.util;

import com.syvatia.generic.base.cache.Cache;
import com.syvatia.generic.base.cache.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpSessionWrapper implements HttpSession {

	private static final Log log=LogFactory.getLog(HttpSessionWrapper.class);
	private String sessionid;
	private String cacheid = "clustersession";
	private String detailid = "clustersessiondetail";
	private CacheManager cacheManager;
	private Cache objectCache;
	private Cache detailCache;
	private HttpSession sess;
	/**
	 * The two cache regions are looked up once here. The given sessionid, not sess.getId(), is the
	 * cache key.
	 */
	public HttpSessionWrapper(String sessionid,HttpSession sess,CacheManager cacheManager) {
		this.sessionid = sessionid;
		this.cacheManager = cacheManager;
		this.objectCache = cacheManager.getCache(cacheid);
		this.detailCache = cacheManager.getCache(detailid);
		this.sess = sess;
	}

	/**
	 * Check and put run under one lock, so callers that share this Cache object do not each store
	 * their own map for the same id.
	 */
	public Map getCacheMap() {
		// 同一会话的请求可能同时进来, 共用一个缓存组的锁
		synchronized (objectCache) {
		Map sessionMap = (Map) objectCache.get(sessionid);
		if (sessionMap == null) {
			sessionMap = Collections.synchronizedMap(new HashMap());
			objectCache.put(sessionid, sessionMap);
		}
		return sessionMap;
		}
	}

	/**
	 * Not locked, and on the first call it stores the current time as both creation and
	 * last-access time. Nothing in this class updates the last-access time afterwards.
	 */
	public SessionInfo getSessionInfo(){
		SessionInfo info=(SessionInfo)detailCache.get(sessionid);
		if(info==null){
			long time=System.currentTimeMillis();
			info=new SessionInfo(time,time);
			detailCache.put(sessionid, info);
		}
		return info;
	}
	public Object getAttribute(String key) {
		Map sessionMap = getCacheMap();
		return sessionMap.get(key);
	}

	public Enumeration getAttributeNames() {
		Map sessionMap = getCacheMap();
		// The enumeration walks the live key set of the cached map rather than a copy.
		final Iterator it = sessionMap.keySet().iterator();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return it.hasNext();
			}

			public Object nextElement() {
				return it.next();
			}

		};
	}

	public long getCreationTime() {
		return getSessionInfo().getCreateTime();
	}

	public String getId() {
		return sessionid;
	}

	public long getLastAccessedTime() {
		return getSessionInfo().getLastAccessTime();
	}

	public int getMaxInactiveInterval() {
		return sess.getMaxInactiveInterval();
	}

	public ServletContext getServletContext() {
		return sess.getServletContext();
	}

	public HttpSessionContext getSessionContext() {
		return sess.getSessionContext();
	}

	public Object getValue(String key) {
		return getAttribute(key);
	}

	/**
	 * Copies the keys into an array, so the result does not change when attributes are added
	 * later.
	 */
	public String[] getValueNames() {
		Iterator it = getCacheMap().keySet().iterator();
		List list = new ArrayList();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * The container session is invalidated first. If it was already invalid, the container throws
	 * IllegalStateException and the two cache entries stay.
	 */
	public void invalidate() {
		sess.invalidate();
		objectCache.remove(sessionid);
		detailCache.remove(sessionid);
	}

	public boolean isNew() {
		return sess.isNew();
	}

	public void putValue(String key, Object value) {
		Map sessionMap = getCacheMap();
		sessionMap.put(key, value);
	}

	public void removeAttribute(String key) {
		Map sessionMap = getCacheMap();
		sessionMap.remove(key);
	}

	public void removeValue(String key) {
		removeAttribute(key);
	}

	public void setAttribute(String key, Object value) {
		Map sessionMap = getCacheMap();
		sessionMap.put(key, value);
	}

	public void setMaxInactiveInterval(int interval) {
		sess.setMaxInactiveInterval(interval);
	}

}
