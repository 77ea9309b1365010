package com.syvatia.generic.base.util;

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
		
		return null;
	}
	
	public static Object get(final String region,final String key){
		
		return null;
	}

	public static Object remove(final String region,final String key){
		
		return null;
	}
}
