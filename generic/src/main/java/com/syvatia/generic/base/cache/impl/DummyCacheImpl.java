/*
 * No-op Cache that stores nothing, so every write is discarded and every read finds nothing.
 */
package com.syvatia.generic.base.cache.impl;

import com.syvatia.generic.base.cache.Cache;

import java.util.Collections;
import java.util.List;

/**
 * 一个空实现, 用于有些地方逻辑为了方便, 可以返回本对象, 但是为了不做任何事情.
 */
public class DummyCacheImpl implements Cache{
    public void flush() {
    }

    public Object get(String key) {
        // Always a miss, because put never stores anything.
        return null;
    }

    public List getKeys() {
        return Collections.EMPTY_LIST;
    }

    public void remove(String key) {
    }

    public Object put(String key, Object o, long expire) {
        return null;
    }

    /**
     * Returns null rather than o, unlike the other Cache implementations here, which return the
     * stored object.
     */
    public Object put(String key, Object o) {    	
        return null;
    }

    public List get(String[] key) {	
        // Returns null, not an empty list, whatever keys are asked for.
        return null;
    }

    public void remove(String[] key) {   	
    }
    
    public void removeAll() {
    	
    }
}
