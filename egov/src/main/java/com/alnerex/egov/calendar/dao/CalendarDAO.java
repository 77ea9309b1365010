/*
 * Declares the storage contract for shared calendars and for each user's personal entry on a
 * calendar, covering save, lookup, paged search and removal; CalendarDAOImpl implements it over
 * JDBC.
 */
package com.alnerex.egov.calendar.dao;

import com.alnerex.egov.calendar.model.Calendar;
import com.alnerex.egov.calendar.model.PersonalCalendar;
import com.syvatia.generic.base.util.PaginationSupport;

import java.util.List;

public interface CalendarDAO {
    /**
     * Inserts with a newly assigned id when the id is null and updates otherwise; the same object
     * comes back either way.
     */
    public Calendar saveCalendar(Calendar calendar);

    public Calendar getCalendar(Long id);

    /**
     * start and num page the result; in CalendarDAOImpl an empty types array yields null rather
     * than an empty page.
     */
    public PaginationSupport searchCalendars(String term, Short[] types, int start, int num);

    public PaginationSupport searchFriendCalendars(String term, String userId, int start, int num);

    public void removeCalendar(Long id);

    public void removePersonalCalendars(Long calendarId);

    public void removePersonalCalendar(Long id);

    public PersonalCalendar savePersonalCalendar(PersonalCalendar personalCalendar);

    public PersonalCalendar getPersonalCalendar(Long id);

    public List getPersonalCalendars(Long calendarId);

    public PersonalCalendar getPersonalCalendar(Long calendarId, String userId);

    public List getPersonalCalendars(String userId, Boolean isVisible);

    public List getPersonalCalendars(String userId, short calendarType);

    public List getAsynchronousGroupCalendars(String userId);

    public List getStandardPersonalCalendars(String userId);

    public List getGroupPersonalCalendars(String userId, String organId);

    public List getAsynchronousStandardCalendars(String userId);

    public List getGroupCalendars(String organId);
}
