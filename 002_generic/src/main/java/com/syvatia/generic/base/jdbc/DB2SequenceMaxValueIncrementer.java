package com.syvatia.generic.base.jdbc;

public class DB2SequenceMaxValueIncrementer extends AbstractSequenceMaxValueIncrementer {
    protected String getSequenceQuery(String incrementerName) {
        return new StringBuffer().append("values nextval for ").append(incrementerName).toString();
    }
}
