/*
 * Bean for one reminder of an event; event and remindTime describe one due occurrence when the
 * reminder comes from the queue.
 */
package com.alnerex.egov.calendar.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程提醒(表 t_calendar_reminder)
 *
 */
public class Reminder implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** 日程 */
    private Long eventId;
    /** 创建人 */
    private String creator;
    /** 提醒方式: MessageService 的类型 */
    private Short method;
    /** 提前秒数 */
    private Integer seconds;
    /** 所属日程 */
    private Event event;
    /** 提醒时间(日程某次开始时间减去提前秒数) */
    private Date remindTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Holds a MessageService type; the example uses MessageService.MESSAGE.
     */
    public Short getMethod() {
        return method;
    }

    public void setMethod(Short method) {
        this.method = method;
    }

    /**
     * Lead time in seconds: 15 * 60 = 900 moves a 09:00 start to 08:45.
     */
    public Integer getSeconds() {
        return seconds;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    /**
     * The example reads getEvent().getTitle() on reminders taken from the queue, so those
     * reminders carry their event.
     */
    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Date getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Date remindTime) {
        this.remindTime = remindTime;
    }
}
