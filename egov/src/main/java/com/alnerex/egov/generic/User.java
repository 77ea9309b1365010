/*
 * Serializable bean for a user, holding an id, a display name and an organization id, with plain
 * getters and setters. The fixed serialVersionUID keeps serialized forms compatible while the
 * fields stay the same.
 */
package com.alnerex.egov.generic;

import java.io.Serializable;

/**
 * 用户
 *
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 用户标识(用户名) */
    private String userId;
    /** 姓名 */
    private String name;
    /** 所属机构 */
    private String organId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
