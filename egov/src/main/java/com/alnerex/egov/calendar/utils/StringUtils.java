package com.alnerex.egov.calendar.utils;

/**
 * 字符串辅助类
 *
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
