/*
 * Value object naming a template and a skin, compared and hashed on both strings, with null
 * treated as an ordinary value. hashCode adds each non-null string's hash to a base of 78, so
 * swapping the two values gives the same hash. equals uses null-safe string comparison, which
 * keeps it consistent with hashCode.
 */
package com.syvatia.generic.base.theme;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class Theme implements Serializable, Cloneable {
	private String templateName;

	private String skinName;

	public Theme() {
		super();
	}

	public Theme(String templateName, String skinName) {
		this.templateName = templateName;
		this.skinName = skinName;
	}

	/**
	 * @return Returns the templateName.
	 */
	public String getTemplateName() {
		return templateName;
	}

	/**
	 * @param templateName
	 *            The templateName to set.
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * @return Returns the skinName.
	 */
	public String getSkinName() {
		return skinName;
	}

	/**
	 * @param skinName
	 *            The skinName to set.
	 */
	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	/**
	 * 重载默认的<code>hashCode</code>方法，基于templateName和skinName计算。
	 */
	public int hashCode() {
		// Example: templateName "a" (hash 97) with a null skinName gives 78 + 97 = 175, and with
		// both names null the result is 78.
		int code = 78;
		if (templateName != null) {
			code += templateName.hashCode();
		}
		if (skinName != null) {
			code += skinName.hashCode();
		}
		return code;
	}

	/**
	 * 重载默认的<code>equals</code>方法，比较templateName和skinName。
	 */
	public boolean equals(Object obj) {
		// Subclasses of Theme also match, because instanceof is checked rather than the exact
		// class.
		if (obj == null || !(obj instanceof Theme)) {
			return false;
		}
		Theme another = (Theme) obj;
		// StringUtils.equals treats two nulls as equal, which matches the way hashCode skips null
		// fields.
		return StringUtils.equals(templateName, another.getTemplateName())
				&& StringUtils.equals(skinName, another.getSkinName());
	}

	public String toString() {
		return new StringBuffer().append("Theme[templateName:").append(
				this.templateName).append(", skinName: ").append(this.skinName)
				.append("].").toString();
	}
}
