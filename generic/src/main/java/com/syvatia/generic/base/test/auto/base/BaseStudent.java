/*
 * Abstract serializable bean for t_student rows, with five properties exposed through plain
 * getters and setters.
 */
package com.syvatia.generic.base.test.auto.base;

import java.io.Serializable;

/**
 * 表 t_student 的实体基类
 */
public abstract class BaseStudent implements Serializable {

	private java.lang.Integer userId;
	private java.lang.String userName;
	private java.lang.Integer age;
	private java.util.Date createTime;
	private java.lang.String userComment;

	/**
	 * Leaves every property null.
	 */
	public BaseStudent() {
	}

	/**
	 * Sets only userId, userName and age, through the setters, so subclass overrides of those
	 * setters run; createTime and userComment stay null.
	 */
	public BaseStudent(java.lang.Integer userId, java.lang.String userName,
					java.lang.Integer age) {
		this.setUserId(userId);
		this.setUserName(userName);
		this.setAge(age);
	}

	public java.lang.Integer getUserId() {
		return userId;
	}

	public void setUserId(java.lang.Integer userId) {
		this.userId = userId;
	}

	public java.lang.String getUserName() {
		return userName;
	}

	public void setUserName(java.lang.String userName) {
		this.userName = userName;
	}

	public java.lang.Integer getAge() {
		return age;
	}

	public void setAge(java.lang.Integer age) {
		this.age = age;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	public java.lang.String getUserComment() {
		return userComment;
	}

	public void setUserComment(java.lang.String userComment) {
		this.userComment = userComment;
	}
}
