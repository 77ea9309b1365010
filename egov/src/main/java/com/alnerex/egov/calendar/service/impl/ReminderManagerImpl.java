/*
 * Builds reminders with computed remind times for a period, keeps them in an in-memory queue, and
 * sends a reminder as a message, mail or SMS to its creator. updateRemindersQueue loads the
 * period's reminders and adds the ones not yet queued. getNeedProcessRemindersFromQueue returns
 * the queued ones that are due without removing them, so the caller removes each handled one with
 * removeReminderFromQueue. These three queue methods are synchronized on the instance, which
 * guards the shared map.
 */
package com.alnerex.egov.calendar.service.impl;

import com.alnerex.egov.calendar.dao.ReminderDAO;
import com.alnerex.egov.calendar.model.Event;
import com.alnerex.egov.calendar.model.Reminder;
import com.alnerex.egov.calendar.service.ReminderManager;
import com.alnerex.egov.calendar.utils.EventUtils;
import com.alnerex.egov.calendar.utils.StringUtils;
import com.alnerex.egov.generic.Message;
import com.alnerex.egov.generic.MessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

public class ReminderManagerImpl implements ReminderManager {
    private ReminderDAO reminderDAO;
    private MessageService messageService;
    /** 待发送的提醒队列: 提醒标识@提醒时间 -> 提醒 */
    private Map remindersQueue = new LinkedHashMap();

    public Reminder saveReminder(Reminder reminder) {
        return reminderDAO.saveReminder(reminder);
    }

    public Reminder getReminder(Long reminderId) {
        return reminderDAO.getReminder(reminderId);
    }

    public List getReminders(Long eventId) {
        return reminderDAO.getReminders(eventId);
    }

    public List getReminders(Date startDate, Date endDate) {
        List baseReminders = reminderDAO.getBaseReminders(startDate, endDate);
        List reminders = new ArrayList(baseReminders.size());
        for (int i = 0; i < baseReminders.size(); i++) {
            Reminder reminder = (Reminder) baseReminders.get(i);
            Event event = reminder.getEvent();
            // Lead time in milliseconds. Multiplying by 1000L makes the product a long, so 3600
            // seconds gives 3,600,000.
            long millis = reminder.getSeconds() == null ? 0 : reminder
                    .getSeconds().intValue() * 1000L;
            // A single event gets one remind time: its start minus the lead. A recurring event
            // looks up occurrences starting in the period shifted forward by the lead, so their
            // remind times fall in [startDate, endDate). For example, with a lead of 1800 s and a
            // period from 06-05 00:00, starts are looked up from 06-05 00:30.
            if (StringUtils.isBlank(event.getRecurrenceRule())) {
                reminder.setRemindTime(new Date(event.getStartTime().getTime()
                        - millis));
                reminders.add(reminder);
                continue;
            }
            // 重复日程: 提醒时间在期间内的各次
            List occurrences = EventUtils.getOccurrences(event, new Date(
                    startDate.getTime() + millis), new Date(endDate.getTime()
                    + millis));
            for (int j = 0; j < occurrences.size(); j++) {
                Event occurrence = (Event) occurrences.get(j);
                Reminder occurrenceReminder = new Reminder();
                // The copy keeps the base reminder's id, so all occurrences of one reminder share
                // an id and differ only in remind time and event.
                BeanUtils.copyProperties(reminder, occurrenceReminder);
                occurrenceReminder.setEvent(occurrence);
                occurrenceReminder.setRemindTime(new Date(occurrence
                        .getStartTime().getTime()
                        - millis));
                reminders.add(occurrenceReminder);
            }
        }
        return reminders;
    }

    public synchronized List getNeedProcessRemindersFromQueue(Date executeDate) {
        List reminders = new ArrayList();
        for (Iterator it = remindersQueue.values().iterator(); it.hasNext();) {
            Reminder reminder = (Reminder) it.next();
            // A reminder is due when its time is at or before executeDate.
            if (!reminder.getRemindTime().after(executeDate))
                reminders.add(reminder);
        }
        return reminders;
    }

    public synchronized void updateRemindersQueue(Date startDate, Date endDate) {
        List reminders = getReminders(startDate, endDate);
        for (int i = 0; i < reminders.size(); i++) {
            Reminder reminder = (Reminder) reminders.get(i);
            String key = getQueueKey(reminder);
            // Existing keys are skipped, so calling this again for an overlapping period adds no
            // duplicates and leaves queued entries as they are.
            if (!remindersQueue.containsKey(key))
                remindersQueue.put(key, reminder);
        }
    }

    public synchronized void removeReminderFromQueue(Reminder reminder) {
        remindersQueue.remove(getQueueKey(reminder));
    }

    private String getQueueKey(Reminder reminder) {
        // The same id with a different remind time gives a different key, so each occurrence of a
        // recurring reminder is queued on its own. remindTime must already be set.
        return reminder.getId() + "@" + reminder.getRemindTime().getTime();
    }

    public void removeReminder(Long eventId) {
        reminderDAO.removeReminders(eventId);
    }

    public boolean sendReminder(Reminder reminder) {
        Event event = reminder.getEvent();
        Message message = new Message();
        message.setReceiver(reminder.getCreator());
        message.setTitle("日程提醒: " + event.getTitle());
        // Formats in the JVM default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuffer content = new StringBuffer(event.getTitle());
        content.append(" (").append(format.format(event.getStartTime()));
        if (event.getEndTime() != null)
            content.append(" - ").append(format.format(event.getEndTime()));
        content.append(")");
        if (StringUtils.isNotBlank(event.getDescription()))
            content.append("\n").append(event.getDescription());
        message.setContent(content.toString());

        // A null method counts as NONE. NONE, or any value not matched below, sends nothing and
        // returns false.
        short method = reminder.getMethod() == null ? MessageService.NONE
                : reminder.getMethod().shortValue();
        switch (method) {
            case MessageService.MESSAGE:
                return messageService.sendMessage(message);
            case MessageService.EMAIL:
                return messageService.sendMail(message);
            case MessageService.SMS:
                return messageService.sendSms(message);
            default:
                return false;
        }
    }

    public void setReminderDAO(ReminderDAO reminderDAO) {
        this.reminderDAO = reminderDAO;
    }

    public void setMessageService(MessageService messageService) {
        this.messageService = messageService;
    }
}
