/*
 * Subclass of WebInput that adds nothing; it only passes the request up.
 */
package com.syvatia.generic.base.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 上传文件(multipart)请求的输入
 */
public class FileWebInput extends WebInput {

	public FileWebInput(HttpServletRequest request) {
		super(request);
	}
}
