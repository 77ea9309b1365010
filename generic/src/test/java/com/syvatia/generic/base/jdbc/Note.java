/*
 * Holds one t_note row as the properties id, userId and title, filled through its setters by the
 * joined many-bean query in GenericJdbcDAOTest.
 */
package com.syvatia.generic.base.jdbc;

/** 与 TUser 同有 id 列的测试 bean */
public class Note {
	private Long id;
	private Long userId;
	private String title;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getUserId() { return userId; }
	public void setUserId(Long userId) { this.userId = userId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
