/*
 * Stores event reminders in t_calendar_reminder, choosing insert or update by whether the id is
 * null and drawing new ids from T_CALENDAR_REMINDER_SEQ. getBaseReminders is the one query that
 * reads other tables: it joins each reminder to its event and calendar, maps every row into a
 * Reminder and an Event through beanClasses, and attaches the event to the reminder. Removal works
 * by reminder id, by event, or by every event of a calendar.
 */
package com.alnerex.egov.calendar.dao.jdbc;

import com.alnerex.egov.calendar.dao.ReminderDAO;
import com.alnerex.egov.calendar.model.Event;
import com.alnerex.egov.calendar.model.Reminder;
import com.syvatia.generic.base.jdbc.AbstractJdbcDAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderDAOImpl extends AbstractJdbcDAO implements ReminderDAO {
    private static final String T_CALENDAR_REMINDER_SEQ = "T_CALENDAR_REMINDER_SEQ";

    public Reminder saveReminder(Reminder reminder) {
        return reminder.getId() == null ? this.addReminder(reminder)
                : this.updateReminder(reminder);
    }

    private Reminder updateReminder(Reminder reminder) {
        // Rewrites event_id, creator, method and seconds, so each takes whatever the bean holds.
        this.updateByBean("update t_calendar_reminder"
                + " set event_id=:eventId,creator=:creator"
                + ",method=:method,seconds=:seconds" + " where id=:id",
                reminder);
        return reminder;
    }

    private Reminder addReminder(Reminder reminder) {
        // The id is set before the insert so that :id binds to it and the caller gets it back on
        // the same object.
        reminder.setId(new Long(this.idGenerator
                .nextLongValue(T_CALENDAR_REMINDER_SEQ)));
        this.updateByBean("insert into t_calendar_reminder"
                + " (id,event_id,creator,method,seconds)"
                + " values (:id,:eventId,:creator,:method,:seconds)", reminder);
        return reminder;
    }

    public Reminder getReminder(Long id) {
        String sql = "select * from t_calendar_reminder where id=:id";
        Map params = new HashMap(1);
        params.put("id", id);

        return (Reminder) this.queryForBean(sql, params, Reminder.class);
    }

    public List getReminders(Long eventId) {
        String sql = "select * from t_calendar_reminder where event_id=:eventId";
        Map params = new HashMap(1);
        params.put("eventId", eventId);

        return this.queryForBeanList(sql, -1, -1, params, Reminder.class);
    }

    public List getBaseReminders(Date startDate, Date endDate) {
        // A row qualifies when its fire time, start_time minus seconds / 86400 (the lead time in
        // days), falls in [startDate, endDate), or when its event has a recurrence_rule and a
        // repeat_end_time that is null or after startDate. Because and binds before or, a
        // recurring event matches whatever its start_time is. Example: seconds 900 on an event
        // starting at 10:00 fires at 09:45, so it is returned for a window from 09:00 to 10:00.
        String sql = "select * from t_calendar_reminder t1"
                + " left join t_calendar_event t2 on t2.id = t1.event_id"
                + " left join t_calendar t3 on t3.id = t2.calendar_id"
                + " where"
                + " (t2.start_time - t1.seconds / 86400 >= :startDate"
                + " and t2.start_time - t1.seconds / 86400 < :endDate"
                + " or (t2.recurrence_rule is not null and (t2.repeat_end_time is null or t2.repeat_end_time > :startDate)))";
        Map params = new HashMap(1);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // Each row comes back as an Object[] in beanClasses order, Reminder first and Event
        // second, and the casts below depend on that order.
        List beansList = this.queryForManyBeanList(sql, -1, -1, params,
                beanClasses);
        List reminds = new ArrayList(beansList.size());
        for (int i = 0; i < beansList.size(); i++) {
            Object[] objs = (Object[]) beansList.get(i);
            Reminder reminder = (Reminder) objs[0];
            Event event = (Event) objs[1];
            reminder.setEvent(event);
            reminds.add(reminder);
        }
        return reminds;
    }

    public void removeReminder(Long id) {
        Map params = new HashMap(1);
        params.put("id", id);
        this.update("delete from t_calendar_reminder where id=:id", params);
    }

    public void removeReminders(Long eventId) {
        Map params = new HashMap(1);
        params.put("eventId", eventId);
        this.update("delete from t_calendar_reminder where event_id=:eventId",
                params);
    }

    public void removeRemindersByCalendarId(Long calendarId) {
        Map params = new HashMap(1);
        params.put("calendarId", calendarId);
        // Reaches reminders through t_calendar_event, so it has to run while that calendar's
        // events still exist; once they are deleted, the subquery finds nothing.
        this
                .update(
                        "delete from t_calendar_reminder where event_id in (select id from t_calendar_event where calendar_id=:calendarId)",
                        params);
    }

    private static Class[] beanClasses = new Class[]{Reminder.class,
            Event.class};
}
