/*
 * Spring incrementer for DB2 that builds a "values nextval for <name>" statement to fetch the next
 * sequence value.
 */
package com.syvatia.generic.base.jdbc;

import org.springframework.jdbc.support.incrementer.AbstractSequenceMaxValueIncrementer;

public class DB2SequenceMaxValueIncrementer extends AbstractSequenceMaxValueIncrementer {
    protected String getSequenceQuery() {
        return getSequenceQuery(getIncrementerName());
    }
    protected String getSequenceQuery(String incrementerName) {
        // For example, an incrementer named ORDER_SEQ yields "values nextval for ORDER_SEQ".
        return new StringBuffer().append("values nextval for ").append(incrementerName).toString();
    }
}
