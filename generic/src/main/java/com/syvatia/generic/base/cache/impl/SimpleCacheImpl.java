/*
 * In-memory Cache keeping at most 2000 entries in an LRU map, each value wrapped in a CacheObject
 * stamped with its put time and its lifetime in milliseconds. Expiry is lazy: get drops an entry
 * only when it finds it inactive, so expired entries still count toward the 2000 until they are
 * read or evicted.
 */
package com.syvatia.generic.base.cache.impl;

import com.syvatia.generic.base.cache.Cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;

/**
 * 基于LRUMap的简单内存缓存实现, 最多保存2000个对象.
 */
public class SimpleCacheImpl implements Cache {

    /**
     * LRUMap evicts the least recently used entry once 2000 are held. Its get also reorders
     * entries, so reads change the map and need the synchronized wrapper.
     */
    private Map cacheMap = Collections.synchronizedMap(new LRUMap(2000));

    public SimpleCacheImpl(){

    }

    public Object put(String key, Object o, long expire) {
        // A null key or value is ignored and null is returned, so a null return from put means
        // nothing was stored.
        if (key == null || o == null)
            return null;
        else {
            // Seconds become milliseconds here: expire 30 gives a 30000 ms lifetime.
            CacheObject obj = new CacheObject(o, System.currentTimeMillis(),
                    expire * 1000);
            cacheMap.put(key, obj);
            return o;
        }
    }

    public void flush() {
    	cacheMap.clear();
    }
    
    public void removeAll() {
    	cacheMap.clear();
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#get(java.lang.String)
	 */
    public Object get(String key) {
        CacheObject obj = (CacheObject) cacheMap.get(key);

        if (obj == null)
            return null;
        else {
            if (obj.isActive())
                return obj.getValue();
            else {
                // An expired entry is removed by the read that discovers it.
                cacheMap.remove(key);
                return null;
            }
        }
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#getKeys()
	 */
    public List getKeys() {
        List list = new ArrayList();
        // Iterating a synchronizedMap's key set needs the map's own lock held. The keys are copied
        // so callers iterate outside the lock. Expired keys that have not been read still appear.
        synchronized (cacheMap) {
        for (Iterator it = cacheMap.keySet().iterator(); it.hasNext();)
            list.add(it.next());
        }
        return list;
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#remove(java.lang.String)
	 */
    public void remove(String key) {
    	cacheMap.remove(key);
        
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#put(java.lang.String, java.lang.Object)
	 */
    public Object put(String key, Object o) {
        return put(key, o, 0);
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#get(java.lang.String[])
	 */
    public List get(String[] key) {
        if (key == null || key.length < 1) {
            return null;
        }
        int len = key.length;
        List result = new ArrayList(len);

        for (int i = 0; i < len; i++) {
            Object obj = get(key[i]);
            // Missing and expired keys are skipped, so the result can be shorter than the array.
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#remove(java.lang.String[])
	 */
    public void remove(String[] key) {
        if (key == null || key.length < 1) {
            return;
        }
        int len = key.length;
        for (int i = 0; i < len; i++) {
            remove(key[i]);
        }
    }

}
