/*
 * Implements TestDAO on AbstractJdbcDAO. getList prints a banner and then returns every t_user row
 * as maps from queryForMapList, with no parameters.
 */
package com.syvatia.generic.base.test;

import com.syvatia.generic.base.jdbc.AbstractJdbcDAO;

import java.util.Collection;

public class TestDAOImpl extends AbstractJdbcDAO implements TestDAO {
    public Collection getList() {
        print("\n***************************\n");
        print("get list");
        return queryForMapList("select * from t_user", null);
    }

    public void print(String name){
        System.out.println(name);
    }
}
