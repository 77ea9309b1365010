/*
 * Plain bean for one t_calendar_event row, with one property per column that EventDAOImpl's SQL
 * names.
 */
package com.alnerex.egov.calendar.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程(表 t_calendar_event)
 *
 */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the event is saved; EventDAOImpl.saveEvent inserts when it is null and fills it
     * from the sequence.
     */
    private Long id;
    /** 日历 */
    private Long calendarId;
    /** 标题 */
    private String title;
    /** 内容 */
    private String description;
    /** 开始时间 */
    private Date startTime;
    /** 结束时间 */
    private Date endTime;
    /** 重复规则(iCalendar RRULE) */
    private String recurrenceRule;
    /** 重复结束时间 */
    private Date repeatEndTime;
    /** 创建人 */
    private String creator;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(Long calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * May be null: import leaves it null when the VEVENT has no DTEND, and export then uses the
     * start time instead.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Any non-null value makes the period queries treat the event as repeating; export skips blank
     * values.
     */
    public String getRecurrenceRule() {
        return recurrenceRule;
    }

    public void setRecurrenceRule(String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    /**
     * Null means the period queries see no repeat end. Import copies UNTIL here, and export adds
     * it back as UNTIL when the rule has neither UNTIL nor COUNT.
     */
    public Date getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(Date repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
