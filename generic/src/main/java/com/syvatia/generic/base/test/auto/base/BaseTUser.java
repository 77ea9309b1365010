/*
 * Abstract serializable bean for t_user rows, with five properties exposed through plain getters
 * and setters.
 */
package com.syvatia.generic.base.test.auto.base;

import java.io.Serializable;

/**
 * 表 t_user 的实体基类
 */
public abstract class BaseTUser implements Serializable {

	private java.lang.Long id;
	private java.lang.String username;
	private java.lang.String password;
	private java.lang.Integer sex;
	private java.lang.String address;

	/**
	 * Leaves every property null.
	 */
	public BaseTUser() {
	}

	/**
	 * Sets only the id, leaving the other properties null.
	 */
	public BaseTUser(java.lang.Long id) {
		this.setId(id);
	}

	/**
	 * Sets four properties through the setters, so subclass overrides of those setters run;
	 * address stays null.
	 */
	public BaseTUser(java.lang.Long id, java.lang.String username,
					java.lang.String password, java.lang.Integer sex) {
		this.setId(id);
		this.setUsername(username);
		this.setPassword(password);
		this.setSex(sex);
	}

	public java.lang.Long getId() {
		return id;
	}

	public void setId(java.lang.Long id) {
		this.id = id;
	}

	public java.lang.String getUsername() {
		return username;
	}

	public void setUsername(java.lang.String username) {
		this.username = username;
	}

	public java.lang.String getPassword() {
		return password;
	}

	public void setPassword(java.lang.String password) {
		this.password = password;
	}

	public java.lang.Integer getSex() {
		return sex;
	}

	public void setSex(java.lang.Integer sex) {
		this.sex = sex;
	}

	public java.lang.String getAddress() {
		return address;
	}

	public void setAddress(java.lang.String address) {
		this.address = address;
	}
}
