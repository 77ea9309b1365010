/*
 * Declares storage for event reminders: save, lookup by id or event, a date-range query
 * (ReminderDAOImpl attaches each reminder's Event), and removal by id, event or calendar.
 */
package com.alnerex.egov.calendar.dao;

import com.alnerex.egov.calendar.model.Reminder;

import java.util.Date;
import java.util.List;

public interface ReminderDAO {
    public Reminder saveReminder(Reminder reminder);

    public Reminder getReminder(Long id);

    public List getReminders(Long eventId);

    public List getBaseReminders(Date startDate, Date endDate);

    public void removeReminder(Long id);

    public void removeReminders(Long eventId);

    public void removeRemindersByCalendarId(Long calendarId);
}
