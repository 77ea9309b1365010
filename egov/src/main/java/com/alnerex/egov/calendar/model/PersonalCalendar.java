/*
 * Bean for one user's entry for one calendar: a t_calendar_config row together with fields of the
 * linked calendar.
 */
package com.alnerex.egov.calendar.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 个人日历(表 t_calendar_config, 关联 t_calendar)
 *
 */
public class PersonalCalendar implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The t_calendar_config id; EventDAOImpl.getBaseEvents matches its ids against this, not
     * against calendarId.
     */
    private Long id;
    /** 日历 */
    private Long calendarId;
    /** 名称 */
    private String name;
    /** 用户 */
    private String creator;
    /** 添加时间 */
    private Date addTime;
    /** 颜色 */
    private String color;
    /** 是否可见 */
    private Boolean visible;
    /** 是否选择 */
    private Boolean selected;
    /** 是否提醒 */
    private Boolean remind;

    /** 日历描述 */
    private String description;
    /** 日历创建人 */
    private String calendarCreator;
    /** 日历创建时间 */
    private Date createTime;
    /** 日历类型 */
    private Short type;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The owning user's id. addPersonalCalendars sets it from User.getUserId, and
     * CalendarManagerImpl's change methods act only when it equals the given userName.
     */
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * EventDAOImpl.getUserBaseEvents reads events only from entries with visible 1;
     * changePersonalCalendarVisibleStatus sets this flag.
     */
    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * Set to true on sync and in the example; changePersonalCalendarSelectedStatus changes it.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * addPersonalCalendars and the example leave this null.
     */
    public Boolean getRemind() {
        return remind;
    }

    public void setRemind(Boolean remind) {
        this.remind = remind;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The calendar's creator, unlike creator, which is the user holding this entry.
     */
    public String getCalendarCreator() {
        return calendarCreator;
    }

    public void setCalendarCreator(String calendarCreator) {
        this.calendarCreator = calendarCreator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }
}
