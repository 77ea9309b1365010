/*
 * Service for calendar events. Saving, loading and removing go straight to the event DAO. The two
 * listing methods fetch the base events for a period and expand each recurring one into the
 * occurrences that overlap that period. Removing an event first removes its reminders through the
 * reminder DAO. Both DAOs are injected through setters and must be set before the methods that use
 * them are called.
 */
package com.alnerex.egov.calendar.service.impl;

import com.alnerex.egov.calendar.dao.EventDAO;
import com.alnerex.egov.calendar.dao.ReminderDAO;
import com.alnerex.egov.calendar.model.Event;
import com.alnerex.egov.calendar.service.EventManager;
import com.alnerex.egov.calendar.utils.EventUtils;
import com.alnerex.egov.calendar.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventManagerImpl implements EventManager {
    private EventDAO eventDAO;
    private ReminderDAO reminderDAO;

    public Event saveEvent(Event event) {
        return eventDAO.saveEvent(event);
    }

    public Event getEvent(Long eventId) {
        return eventDAO.getEvent(eventId);
    }

    public List getEvents(String userName, Long[] personalCalendarIds,
                          Date startTime, Date endTime) {
        return expandEvents(eventDAO.getBaseEvents(userName,
                personalCalendarIds, startTime, endTime), startTime, endTime);
    }

    public List getAllEvents(String userName, Date startTime, Date endTime) {
        return expandEvents(eventDAO.getUserBaseEvents(userName, startTime,
                endTime), startTime, endTime);
    }

    /** 重复日程展开为期间内的各次(与期间有交叠的) */
    private List expandEvents(List baseEvents, Date startTime, Date endTime) {
        List events = new ArrayList(baseEvents.size());
        for (int i = 0; i < baseEvents.size(); i++) {
            Event event = (Event) baseEvents.get(i);
            if (StringUtils.isBlank(event.getRecurrenceRule())) {
                events.add(event);
                continue;
            }
            // Length of one occurrence, or 0 when there is no end time. The lookup start is moved
            // back by this amount so that an occurrence which began before startTime but still
            // runs into it is found. For example, a 09:00–10:00 occurrence in a period starting
            // 09:30 is looked up from 08:30.
            long duration = event.getEndTime() == null ? 0 : event
                    .getEndTime().getTime()
                    - event.getStartTime().getTime();
            List occurrences = EventUtils.getOccurrences(event, new Date(
                    startTime.getTime() - duration), endTime);
            for (int j = 0; j < occurrences.size(); j++) {
                Event occurrence = (Event) occurrences.get(j);
                // Drops occurrences that end at or before startTime, which the widened lookup lets
                // in. With a duration of 0 nothing was widened, so every occurrence is kept.
                if (duration == 0 || occurrence.getEndTime().after(startTime))
                    events.add(occurrence);
            }
        }
        return events;
    }

    public void removeEvent(Long eventId) {
        // Reminders are removed first, so none remain for an event that is already gone.
        reminderDAO.removeReminders(eventId);
        eventDAO.removeEvent(eventId);
    }

    public void setEventDAO(EventDAO eventDAO) {
        this.eventDAO = eventDAO;
    }

    public void setReminderDAO(ReminderDAO reminderDAO) {
        this.reminderDAO = reminderDAO;
    }
}
