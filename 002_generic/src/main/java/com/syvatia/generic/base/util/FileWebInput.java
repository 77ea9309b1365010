package com.syvatia.generic.base.util;

import java.util.Collections;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 上传文件请求的输入, 请求不是multipart时没有文件
 */
public class FileWebInput extends WebInput {

	public FileWebInput(HttpServletRequest request) {
		super(request);
	}

	/** 取上传的文件, 没有时返回null */
	public MultipartFile getFile(String name) {
		if (request instanceof MultipartHttpServletRequest) {
			return ((MultipartHttpServletRequest) request).getFile(name);
		}
		return null;
	}

	/** 上传文件的参数名 */
	public Iterator getFileNames() {
		if (request instanceof MultipartHttpServletRequest) {
			return ((MultipartHttpServletRequest) request).getFileNames();
		}
		return Collections.EMPTY_LIST.iterator();
	}
}
