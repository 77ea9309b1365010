/*
 * Contract for a DAO that returns a list of records.
 */
package com.syvatia.generic.base.test;

import java.util.Collection;

public interface TestDAO {
    public Collection getList();
}
