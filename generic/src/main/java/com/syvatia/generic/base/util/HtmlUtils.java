/*
 * Strips markup from HTML in two regex passes to get plain text, optionally cut to a length.
 */
package com.syvatia.generic.base.util;

import java.util.regex.Pattern;

/**
 * html 处理工具
 */
public class HtmlUtils {

	private static final Pattern SCRIPT_STYLE = Pattern.compile(
					"<(script|style)[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	/**
	 * 去掉html的标签, 取其文本
	 * @param length 最多返回的字符数, 0 不限制
	 * @param html
	 */
	public static String getRawText(int length, String html) {
		if (html == null) {
			return null;
		}
		// Script and style blocks go first, contents included; the backreference makes each block
		// end at its own closing tag.
		String text = SCRIPT_STYLE.matcher(html).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		// getRawText(3, "<b>Hello</b>") gives "Hel".
		if (length > 0 && text.length() > length) {
			text = text.substring(0, length);
		}
		return text;
	}
}
