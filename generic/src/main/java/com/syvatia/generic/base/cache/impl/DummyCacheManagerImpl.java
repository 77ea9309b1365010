/*
 * No-op CacheManager that keeps no groups and hands out throwaway no-op caches.
 */
package com.syvatia.generic.base.cache.impl;

import com.syvatia.generic.base.cache.Cache;
import com.syvatia.generic.base.cache.CacheManager;

import java.util.Collections;
import java.util.List;

/**
 * 一个空实现, 用于有些地方逻辑为了方便, 可以返回本对象, 但是为了不做任何事情.
 */
public class DummyCacheManagerImpl implements CacheManager {
    public void flush() {
    }

    public Cache getCache(String group) {    	
        // Each call returns a new DummyCacheImpl, never null, even for a null group, so callers
        // can use the result without checking.
        return new DummyCacheImpl();
    }

    public List getCacheNames() {      
        return Collections.EMPTY_LIST;
    }

    public void removeCache(String group) {    
    }

}
