package com.alnerex.egov.calendar.service;

import com.alnerex.egov.calendar.model.Calendar;
import com.alnerex.egov.calendar.model.PersonalCalendar;
import com.syvatia.generic.base.util.PaginationSupport;

import java.util.List;

/**
 * 通用日历资源
 *
 */
public interface CalendarManager {

    /**
     * 保存
     * @param calendar
     * @return
     */
    public Calendar saveCalendar(Calendar calendar);

    /**
     * 获取
     * @param calendarId
     * @return
     */
    public Calendar getCalendar(Long calendarId);

    /**
     * (分页)查询
     * @param userName
     * @param types
     * @param pageNo
     * @param pageSize
     * @return
     */
    public PaginationSupport searchCalendars(String userName, Short[] types, int pageNo, int pageSize);

    /**
     * (分页)查询朋友的日程
     * @param userName
     * @param dateStr
     * @param pageNo
     * @param pageSize
     * @return
     */
    public PaginationSupport searchFriendCalendars(String userName, String dateStr, int pageNo, int pageSize);

    /**
     * 删除
     * @param calendarId
     */
    public void removeCalendar(Long calendarId);

    /**
     * 保存
     * @param personalCalendar
     * @return
     */
    public PersonalCalendar savePersonalCalendar(PersonalCalendar personalCalendar);

    /**
     * 获取
     * @param personalCalendarId
     * @return
     */
    public PersonalCalendar getPersonalCalendar(Long personalCalendarId);

    /**
     * 获取
     * @param calendarId
     * @param userName
     * @return
     */
    public PersonalCalendar getPersonalCalendar(Long calendarId, String userName);

    /**
     * 查询
     * @param calendarId
     * @return
     */
    public List getPersonalCalendars(Long calendarId);

    /**
     * 将用户配置的标准节假日同步到个人日历
     * @param fullUserName
     */
    public void syncStandardCalendarToPersonalCalendar(String fullUserName);

    /**
     * 将用户绑定的群日历同步到个人日历
     * @param fullUserName
     */
    public void syncGroupCalendarToPersonalCalendar(String fullUserName);

    /**
     * 查询个人日历
     * @param userName
     * @param selected
     * @return
     */
    public List getPersonalCalendars(String userName, Boolean selected);

    /**
     * 查询个人标准日历(节假日)
     * @param userName
     * @return
     */
    public List getStandardPersonalCalendars(String userName);

    /**
     * 查询群日历
     * @param userName
     * @return
     */
    public List getGroupCalendars(String userName);

    /**
     * 查询群个人日历
     * @param userName
     * @param fullUserName
     * @return
     */
    public List getGroupPersonalCalendars(String userName, String fullUserName);

    /**
     * 删除个人日历
     * @param personalCalendarId
     */
    public void removePersonalCalendar(Long personalCalendarId);

    /**
     * 设置可见性
     * @param userName
     * @param personalCalendarIds
     * @param selected
     */
    public void changePersonalCalendarVisibleStatus(String userName, Long[] personalCalendarIds, boolean selected);

    /**
     * 设置是否选择
     * @param userName
     * @param personalCalendarIds
     * @param selected
     */
    public void changePersonalCalendarSelectedStatus(String userName, Long[] personalCalendarIds, boolean selected);

    /**
     * 日历颜色变更
     * @param userName
     * @param personalCalendarId
     * @param color
     */
    public void changePersonalCalendarColor(String userName, Long personalCalendarId, String color);
}
