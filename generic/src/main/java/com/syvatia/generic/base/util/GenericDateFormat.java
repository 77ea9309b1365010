/*
 * SimpleDateFormat subclass that only passes its pattern through and adds no behaviour.
 */
package com.syvatia.generic.base.util;

import java.text.SimpleDateFormat;

/**
 * 绑定请求参数时使用的日期格式
 */
public class GenericDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public GenericDateFormat(String pattern) {
		super(pattern);
	}
}
