/*
 * Writes handler output straight to the response through one writer obtained on first use, and can
 * serialize objects to JSON.
 */
package com.syvatia.generic.base.util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import flexjson.JSONSerializer;

/**
 * 处理方法的输出, 直接写到响应
 */
public class WebOutput {

	private HttpServletRequest request;
	private HttpServletResponse response;
	private PrintWriter writer;

	public WebOutput(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	private PrintWriter getWriter() throws IOException {
		if (writer == null) {
			// 输出编码与请求编码一致
			String encoding = request.getCharacterEncoding();
			// The encoding takes effect only before the writer is obtained and before commit,
			// hence this check and the lazy creation.
			if (encoding != null && !response.isCommitted()) {
				response.setCharacterEncoding(encoding);
			}
			writer = response.getWriter();
		}
		return writer;
	}

	public void print(String s) throws IOException {
		getWriter().print(s);
	}

	public void flush() throws IOException {
		getWriter().flush();
	}

	/**
	 * 输出 {"name": value} 形式的json, value 深度序列化
	 */
	public void toJson(String name, Object value) throws IOException {
		// Class properties are excluded and the result is wrapped under the root name:
		// toJson("user", u) prints {"user": {...}}.
		String json = new JSONSerializer().exclude("*.class").rootName(name)
						.deepSerialize(value);
		print(json);
	}
}
