/*
 * Adapts an Ehcache region to the Cache interface. Values are wrapped in Ehcache Elements on put
 * and unwrapped on get, and the array forms loop over the single-key methods. All state lives in
 * the Ehcache instance given to the constructor.
 */
package com.syvatia.generic.base.cache.impl;

import com.syvatia.generic.base.cache.Cache;

import java.util.ArrayList;
import java.util.List;

import net.sf.ehcache.Element;

/**
 * 基于EHCache的缓存实现.
 * 
 */
public class EHCacheImpl implements Cache {

    private net.sf.ehcache.Cache cache;

    public EHCacheImpl(net.sf.ehcache.Cache _cache){
        this.cache = _cache;
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#put(java.lang.String, java.lang.Object, long)
	 */
    public Object put(String key, Object o, long expire) {
        Element el = new Element(key, o);
        // The expiry is applied as time-to-idle, counted from last access, and narrowed to int, so
        // values above Integer.MAX_VALUE seconds keep only their low 32 bits.
        el.setTimeToIdle((int) expire);
        cache.put(el);
        return o;
    }

    public void flush() {
        // Same effect as removeAll: the entries are dropped, but the region itself stays usable.
        cache.removeAll();        
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#get(java.lang.String)
	 */
    public Object get(String key) {
        // Unwraps the Element; a missing key gives null, and so does a stored null value.
        Element el = cache.get(key);
        if (null == el) {
            return null;
        } else {
            return el.getValue();
        }
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#getKeys()
	 */
    public List getKeys() {        
        return cache.getKeys();
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#remove(java.lang.String)
	 */
    public void remove(String key) {   	
        cache.remove(key);
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#put(java.lang.String, java.lang.Object)
	 */
    public Object put(String key, Object o) {    
        // Stores with an expire of 0, which setTimeToIdle receives unchanged.
        return put(key, o, 0);
    }

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#get(java.lang.String[])
	 */
    public List get(String[] key) {
        // A null or empty array returns null rather than an empty list.
        if (key == null || key.length < 1) {
            return null;
        }
        int len = key.length;
        List result = new ArrayList(len);

        for (int i = 0; i < len; i++) {
            Object obj = get(key[i]);
            // Missing keys are skipped, so the list can be shorter than the array and positions do
            // not line up: keys {a, b, c} with only b absent give [value of a, value of c].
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

    /* (non-Javadoc)
	 * @see com.syvatia.generic.base.cache.Cache#removeAll()
	 */
    public void removeAll() {
        cache.removeAll();               
    }

}
