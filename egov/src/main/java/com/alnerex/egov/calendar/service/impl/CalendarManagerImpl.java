/*
 * Service layer for calendars and personal calendars that mostly passes calls on to calendarDAO.
 * On top of that it turns page numbers into offsets, orders the deletes when a calendar is
 * removed, and creates personal calendar entries for standard or group calendars. It also checks
 * ownership before changing a user's entry. userService turns a full user name into the user id or
 * organ id that the DAO queries need.
 */
package com.alnerex.egov.calendar.service.impl;

import com.alnerex.egov.calendar.dao.CalendarDAO;
import com.alnerex.egov.calendar.dao.EventDAO;
import com.alnerex.egov.calendar.dao.ReminderDAO;
import com.alnerex.egov.calendar.model.Calendar;
import com.alnerex.egov.calendar.model.PersonalCalendar;
import com.alnerex.egov.calendar.service.CalendarManager;
import com.alnerex.egov.generic.User;
import com.alnerex.egov.generic.UserService;
import com.syvatia.generic.base.util.PaginationSupport;

import java.util.Date;
import java.util.List;

public class CalendarManagerImpl implements CalendarManager {
    private CalendarDAO calendarDAO;
    /**
     * Used only by removeCalendar, as is reminderDAO.
     */
    private EventDAO eventDAO;
    private ReminderDAO reminderDAO;
    private UserService userService;

    public Calendar saveCalendar(Calendar calendar) {
        return calendarDAO.saveCalendar(calendar);
    }

    public Calendar getCalendar(Long calendarId) {
        return calendarDAO.getCalendar(calendarId);
    }

    public PaginationSupport searchCalendars(String userName, Short[] types,
                                             int pageNo, int pageSize) {
        // pageNo counts from 1: pageNo 3 with pageSize 20 gives offset 40, while pageNo 0 would
        // give a negative offset.
        return calendarDAO.searchCalendars(userName, types, (pageNo - 1)
                * pageSize, pageSize);
    }

    public PaginationSupport searchFriendCalendars(String userName,
                                                   String dateStr, int pageNo, int pageSize) {
        // The DAO takes dateStr before userName.
        return calendarDAO.searchFriendCalendars(dateStr, userName,
                (pageNo - 1) * pageSize, pageSize);
    }

    /**
     * Deletes children before parents: reminders while their events still exist, then the events,
     * then every user's entry for the calendar, and finally the calendar row.
     */
    public void removeCalendar(Long calendarId) {
        reminderDAO.removeRemindersByCalendarId(calendarId);
        eventDAO.removeEvents(calendarId);
        calendarDAO.removePersonalCalendars(calendarId);
        calendarDAO.removeCalendar(calendarId);
    }

    public PersonalCalendar savePersonalCalendar(
            PersonalCalendar personalCalendar) {
        return calendarDAO.savePersonalCalendar(personalCalendar);
    }

    public PersonalCalendar getPersonalCalendar(Long personalCalendarId) {
        return calendarDAO.getPersonalCalendar(personalCalendarId);
    }

    public PersonalCalendar getPersonalCalendar(Long calendarId,
                                                String userName) {
        return calendarDAO.getPersonalCalendar(calendarId, userName);
    }

    public List getPersonalCalendars(Long calendarId) {
        return calendarDAO.getPersonalCalendars(calendarId);
    }

    public void syncStandardCalendarToPersonalCalendar(String fullUserName) {
        // The user is loaded so the DAO can look calendars up by user id; each standard calendar
        // it returns gets a new entry.
        User user = userService.loadUser(fullUserName);
        addPersonalCalendars(user, calendarDAO
                .getAsynchronousStandardCalendars(user.getUserId()));
    }

    public void syncGroupCalendarToPersonalCalendar(String fullUserName) {
        // Same as the standard sync, but with the group calendars the DAO returns for this user
        // id.
        User user = userService.loadUser(fullUserName);
        addPersonalCalendars(user, calendarDAO
                .getAsynchronousGroupCalendars(user.getUserId()));
    }

    /** 为用户添加这些日历的个人日历(可见、选中) */
    private void addPersonalCalendars(User user, List calendars) {
        // Name and color are copied from the calendar, and the owner is the user id rather than
        // the full name passed in; an empty list adds nothing.
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = (Calendar) calendars.get(i);
            PersonalCalendar personalCalendar = new PersonalCalendar();
            personalCalendar.setCalendarId(calendar.getId());
            personalCalendar.setName(calendar.getName());
            personalCalendar.setColor(calendar.getColor());
            personalCalendar.setCreator(user.getUserId());
            personalCalendar.setAddTime(new Date());
            personalCalendar.setVisible(Boolean.TRUE);
            personalCalendar.setSelected(Boolean.TRUE);
            calendarDAO.savePersonalCalendar(personalCalendar);
        }
    }

    public List getPersonalCalendars(String userName, Boolean selected) {
        return calendarDAO.getPersonalCalendars(userName, selected);
    }

    public List getStandardPersonalCalendars(String userName) {
        return calendarDAO.getStandardPersonalCalendars(userName);
    }

    public List getGroupCalendars(String userName) {
        // Group calendars are looked up by the user's organ id, which PrintUserService gives as
        // office.
        User user = userService.loadUser(userName);
        return calendarDAO.getGroupCalendars(user.getOrganId());
    }

    /**
     * userName chooses whose entries are read; fullUserName only supplies the organ id.
     */
    public List getGroupPersonalCalendars(String userName, String fullUserName) {
        User user = userService.loadUser(fullUserName);
        return calendarDAO.getGroupPersonalCalendars(userName, user
                .getOrganId());
    }

    public void removePersonalCalendar(Long personalCalendarId) {
        calendarDAO.removePersonalCalendar(personalCalendarId);
    }

    /**
     * The flag named selected sets visible here. Ids that do not exist or belong to another user
     * are skipped without error.
     */
    public void changePersonalCalendarVisibleStatus(String userName,
                                                    Long[] personalCalendarIds, boolean selected) {
        for (int i = 0; i < personalCalendarIds.length; i++) {
            PersonalCalendar personalCalendar = getUserPersonalCalendar(
                    userName, personalCalendarIds[i]);
            if (personalCalendar != null) {
                personalCalendar.setVisible(Boolean.valueOf(selected));
                calendarDAO.savePersonalCalendar(personalCalendar);
            }
        }
    }

    /**
     * Works like the visible change, but sets selected.
     */
    public void changePersonalCalendarSelectedStatus(String userName,
                                                     Long[] personalCalendarIds, boolean selected) {
        for (int i = 0; i < personalCalendarIds.length; i++) {
            PersonalCalendar personalCalendar = getUserPersonalCalendar(
                    userName, personalCalendarIds[i]);
            if (personalCalendar != null) {
                personalCalendar.setSelected(Boolean.valueOf(selected));
                calendarDAO.savePersonalCalendar(personalCalendar);
            }
        }
    }

    /**
     * Changes only this user's entry; the calendar's own color is left as it is.
     */
    public void changePersonalCalendarColor(String userName,
                                            Long personalCalendarId, String color) {
        PersonalCalendar personalCalendar = getUserPersonalCalendar(userName,
                personalCalendarId);
        if (personalCalendar != null) {
            personalCalendar.setColor(color);
            calendarDAO.savePersonalCalendar(personalCalendar);
        }
    }

    /** 该用户的个人日历, 不是该用户的返回 null */
    private PersonalCalendar getUserPersonalCalendar(String userName,
                                                     Long personalCalendarId) {
        // userName must not be null, because equals is called on it; a missing entry and another
        // user's entry both give null.
        PersonalCalendar personalCalendar = calendarDAO
                .getPersonalCalendar(personalCalendarId);
        if (personalCalendar == null
                || !userName.equals(personalCalendar.getCreator()))
            return null;
        return personalCalendar;
    }

    public void setCalendarDAO(CalendarDAO calendarDAO) {
        this.calendarDAO = calendarDAO;
    }

    public void setEventDAO(EventDAO eventDAO) {
        this.eventDAO = eventDAO;
    }

    public void setReminderDAO(ReminderDAO reminderDAO) {
        this.reminderDAO = reminderDAO;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }
}
