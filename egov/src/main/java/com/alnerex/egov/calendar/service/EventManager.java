package com.alnerex.egov.calendar.service;

import com.alnerex.egov.calendar.model.Event;

import java.util.Date;
import java.util.List;

/**
 * 日程安排资源
 *
 */
public interface EventManager {

    /**
     * 保存
     * @param event
     * @return
     */
    public Event saveEvent(Event event);

    /**
     * 获取
     * @param eventId
     * @return
     */
    public Event getEvent(Long eventId);

    /**
     * 根据条件查询日程
     * @param userName
     * @param personalCalendarIds
     * @param startTime
     * @param endTime
     * @return
     */
    public List getEvents(String userName, Long[] personalCalendarIds, Date startTime, Date endTime);

    /**
     * 查询日程
     * @param userName
     * @param startTime
     * @param endTime
     * @return
     */
    public List getAllEvents(String userName, Date startTime, Date endTime);

    /**
     * 删除
     * @param eventId
     */
    public void removeEvent(Long eventId);
}
