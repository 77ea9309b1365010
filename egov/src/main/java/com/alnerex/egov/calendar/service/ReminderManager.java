package com.alnerex.egov.calendar.service;

import com.alnerex.egov.calendar.model.Reminder;

import java.util.Date;
import java.util.List;

/**
 * 通用日历提醒消息资源
 *
 */
public interface ReminderManager {

    /**
     * 保存
     * @param reminder
     * @return
     */
    public Reminder saveReminder(Reminder reminder);

    /**
     * 获取
     * @param reminderId
     * @return
     */
    public Reminder getReminder(Long reminderId);

    /**
     * 查询
     * @param eventId
     * @return
     */
    public List getReminders(Long eventId);
    
    /**
     * 查询
     * @param startDate
     * @param endDate
     * @return
     */
    List getReminders(Date startDate, Date endDate);

    /**
     * 查询
     * @param executeDate
     * @return
     */
    public List getNeedProcessRemindersFromQueue(Date executeDate);

    /**
     * 补充
     * @param startDate
     * @param endDate
     */
    public void updateRemindersQueue(Date startDate, Date endDate);

    /**
     * 删除
     * @param reminder
     */
    public void removeReminderFromQueue(Reminder reminder );

    /**
     * 删除
     * @param eventId
     */
    public void removeReminder(Long eventId);

    /**
     * 发送提醒
     * @param reminder
     */
    public boolean sendReminder(Reminder reminder);
}
