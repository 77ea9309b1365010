/*
 * Entity subclass with no state of its own; its constructors pass either just an id, or the id
 * with name, password and sex, up to BaseTUser.
 */
package com.syvatia.generic.base.test.auto;

import com.syvatia.generic.base.test.auto.base.BaseTUser;

public class TUser extends BaseTUser {
    private static final long serialVersionUID = 1L;

    /**
     * default constructor
     */
    public TUser() {
    }

    public TUser(java.lang.Long id) {

        super(id);
    }

    public TUser(java.lang.Long id, java.lang.String username,
        java.lang.String password, java.lang.Integer sex) {

        super(id, username, password, sex);
    }

}
