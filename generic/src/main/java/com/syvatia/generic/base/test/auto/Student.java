/*
 * Entity subclass whose constructors only forward values to BaseStudent, adding no fields or
 * behaviour of its own.
 */
package com.syvatia.generic.base.test.auto;

import com.syvatia.generic.base.test.auto.base.BaseStudent;

public class Student extends BaseStudent {
    private static final long serialVersionUID = 1L;

    /**
     * default constructor
     */
    public Student() {
    }

    public Student(java.lang.Integer userId, java.lang.String userName,
        java.lang.Integer age) {

        // Passes the three values unchanged to the base constructor.
        super(userId, userName, age);
    }

}
