/*
 * Extends TCalendar with seven short constants, valued 0 through 6, that classify a calendar, and
 * overrides toString to print the calendar's fields.
 */
package com.alnerex.egov.calendar.model;

import com.alnerex.egov.calendar.model.auto.TCalendar;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 通用日历
 *
 */
public class Calendar extends TCalendar {

    /**
     * 私有的
     */
    public final static short PRIVATE = 0;
    /**
     * 主日历: 自己的
     */
    public final static short PRIMARY = 1;
    /**
     * 受保护的
     */
    public final static short PROTECTED = 2;
    /**
     * 某些人共享
     */
    public final static short FRIEND = 3;
    /**
     * 公共的(只读的)
     */
    public final static short PUBLIC = 4;
    /**
     * 标准的
     */
    public final static short STANDARD = 5;
    /**
     * 群组
     */
    public final static short GROUP = 6;


    /**
     * Reflection walks this class and its superclasses, so the fields held in TCalendar are
     * printed too, while the static type constants are left out.
     */
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
