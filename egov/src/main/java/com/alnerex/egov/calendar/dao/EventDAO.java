/*
 * Declares storage operations for events: save, lookup by id or by personal calendar, lookups for
 * a user between a start and end date (one of them limited to an array of calendar ids), and
 * removal by id or by calendar.
 */
package com.alnerex.egov.calendar.dao;

import com.alnerex.egov.calendar.model.Event;

import java.util.Date;
import java.util.List;

public interface EventDAO {
    public Event saveEvent(Event event);

    public Event getEvent(Long id);

    public List getEvents(Long personalCalendarId);

    public List getBaseEvents(String userId, Long[] calendarIds, Date startDate, Date endDate);

    public List getUserBaseEvents(String userId, Date startDate, Date endDate);

    public void removeEvent(Long id);

    public void removeEvents(Long calendarId);
}
