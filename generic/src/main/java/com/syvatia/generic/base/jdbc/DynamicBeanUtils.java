/*
 * Shared helpers for the dynamic row mappers: a javassist class pool, cache keys for mappers, and
 * camel-case to underscore conversion.
 */
package com.syvatia.generic.base.jdbc;

import java.util.Random;

import javassist.ClassClassPath;
import javassist.ClassPool;

/** 动态 RowMapper 的公用工具 */
public class DynamicBeanUtils {

	public static ClassPool classPool = ClassPool.getDefault();

	public static Random random = new Random();

	static {
		// Adds this class's loader path so the pool can find this library's classes as well as
		// those on the system path.
		classPool.insertClassPath(new ClassClassPath(DynamicBeanUtils.class));
	}

	/** RowMapper 的缓存键：类名、是否返回 Map、SQL */
	public static String createMapperKey(Class[] classes, String sql, boolean forMap) {
		// Example: classes {String.class, null}, sql "select 1", forMap false gives
		// "java.lang.String,null,array:select 1".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < classes.length; i++) {
			buf.append(classes[i] == null ? "null" : classes[i].getName());
			buf.append(",");
		}
		buf.append(forMap ? "map:" : "array:");
		buf.append(sql);
		return buf.toString();
	}

	/** userName 转为 user_name */
	public static String underscoreName(String name) {
		// Each upper-case letter becomes an underscore plus its lower case, except at position 0:
		// "UserName" gives "user_name", and "URL" gives "u_r_l".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					buf.append('_');
				}
				buf.append(Character.toLowerCase(c));
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
