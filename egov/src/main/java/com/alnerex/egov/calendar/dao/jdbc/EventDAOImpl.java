/*
 * Stores and reads calendar events in t_calendar_event with named-parameter SQL through the
 * inherited JDBC helpers. saveEvent inserts or updates depending on whether the event already has
 * an id. Inserts take a new id from the T_CALENDAR_EVENT_SEQ sequence through the inherited
 * idGenerator. The two period queries join t_calendar_config to pick a user's calendars and share
 * one time-window condition. The removal methods delete event rows only.
 */
package com.alnerex.egov.calendar.dao.jdbc;

import com.alnerex.egov.calendar.dao.EventDAO;
import com.alnerex.egov.calendar.model.Event;
import com.syvatia.generic.base.jdbc.AbstractJdbcDAO;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDAOImpl extends AbstractJdbcDAO implements EventDAO {
    /**
     * Sequence name passed to idGenerator when a new event needs an id.
     */
    private static final String T_CALENDAR_EVENT_SEQ = "T_CALENDAR_EVENT_SEQ";

    /** 在期间内的日程, 以及期间开始前未结束重复的日程 */
    private static final String PERIOD_CONDITION = " and ((t1.start_time < :endDate and t1.end_time > :startDate)"
            + " or (t1.recurrence_rule is not null and t1.start_time < :endDate"
            + " and (t1.repeat_end_time is null or t1.repeat_end_time > :startDate)))"
            + " order by t1.start_time";

    /**
     * A null id means a new event, which is inserted and given an id; any other id updates that
     * row. The same object is returned in both cases.
     */
    public Event saveEvent(Event event) {
        return event.getId() == null ? this.addEvent(event) : this
                .updateEvent(event);
    }

    /**
     * Writes every column except id from the bean's properties, so a null property clears its
     * column; an id with no row matches nothing in the where clause.
     */
    private Event updateEvent(Event event) {
        this.updateByBean("update t_calendar_event"
                + " set calendar_id=:calendarId,title=:title,description=:description"
                + ",start_time=:startTime,end_time=:endTime,recurrence_rule=:recurrenceRule"
                + ",repeat_end_time=:repeatEndTime,creator=:creator"
                + " where id=:id", event);
        return event;
    }

    private Event addEvent(Event event) {
        // The id is set on the caller's object before the insert, so :id binds to it and the
        // caller can read it afterwards.
        event.setId(new Long(this.idGenerator
                .nextLongValue(T_CALENDAR_EVENT_SEQ)));
        this.updateByBean("insert into t_calendar_event"
                + " (id,calendar_id,title,description,start_time,end_time,recurrence_rule,repeat_end_time,creator)"
                + " values (:id,:calendarId,:title,:description,:startTime,:endTime,:recurrenceRule,:repeatEndTime,:creator)",
                event);
        return event;
    }

    public Event getEvent(Long id) {
        String sql = "select * from t_calendar_event where id=:id";
        Map params = new HashMap(1);
        params.put("id", id);

        return (Event) this.queryForBean(sql, params, Event.class);
    }

    /**
     * All events of one calendar, earliest first; the .ics export writes them in this order.
     */
    public List getEvents(Long calendarId) {
        String sql = "select * from t_calendar_event where calendar_id=:calendarId order by start_time";
        Map params = new HashMap(1);
        params.put("calendarId", calendarId);

        return this.queryForBeanList(sql, -1, -1, params, Event.class);
    }

    /**
     * The ids are matched against t_calendar_config.id, the personal calendar rows, not against
     * calendar ids, and only rows created by userId count.
     */
    public List getBaseEvents(String userId, Long[] calendarIds,
                              Date startDate, Date endDate) {
        // A null or empty array returns the shared immutable empty list without querying, so no
        // statement with an empty in list is ever built.
        if (calendarIds == null || calendarIds.length == 0)
            return Collections.EMPTY_LIST;
        // PERIOD_CONDITION must come last because it ends with order by. A row matches if it
        // overlaps the window strictly, or if it repeats, starts before endDate and has no repeat
        // end or one after startDate. For example, a weekly event starting 2025-03-03 09:00 with
        // no repeat end is also returned for an April window, because the rule text itself is not
        // read here.
        String sql = "select t1.* from t_calendar_event t1"
                + " inner join t_calendar_config t2 on t2.calendar_id = t1.calendar_id"
                + " where t2.creator = :userId and t2.id in (:ids)"
                + PERIOD_CONDITION;
        Map params = new HashMap(4);
        params.put("userId", userId);
        params.put("ids", Arrays.asList(calendarIds));
        params.put("startDate", startDate);
        params.put("endDate", endDate);

        return this.queryForBeanList(sql, -1, -1, params, Event.class);
    }

    /**
     * Same window as getBaseEvents, but over all of the user's personal calendars whose visible
     * flag is 1.
     */
    public List getUserBaseEvents(String userId, Date startDate, Date endDate) {
        String sql = "select t1.* from t_calendar_event t1"
                + " inner join t_calendar_config t2 on t2.calendar_id = t1.calendar_id"
                + " where t2.creator = :userId and t2.visible = 1"
                + PERIOD_CONDITION;
        Map params = new HashMap(3);
        params.put("userId", userId);
        params.put("startDate", startDate);
        params.put("endDate", endDate);

        return this.queryForBeanList(sql, -1, -1, params, Event.class);
    }

    /**
     * Deletes the event row only; its reminders are left in place.
     */
    public void removeEvent(Long id) {
        Map params = new HashMap(1);
        params.put("id", id);
        this.update("delete from t_calendar_event where id=:id", params);
    }

    /**
     * CalendarManagerImpl.removeCalendar deletes the calendar's reminders before it calls this.
     */
    public void removeEvents(Long calendarId) {
        Map params = new HashMap(1);
        params.put("calendarId", calendarId);
        this.update(
                "delete from t_calendar_event where calendar_id=:calendarId",
                params);
    }
}
