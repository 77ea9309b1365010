/*
 * Expands a recurring event into one Event per occurrence. It parses the event's recurrence rule
 * with ical4j and asks for the dates in a period, seeded at the event's start. Each occurrence is
 * a property copy of the event, with its own start and an end shifted by the event's duration.
 */
package com.alnerex.egov.calendar.utils;

import com.alnerex.egov.calendar.model.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.parameter.Value;

import org.springframework.beans.BeanUtils;

/**
 * 重复日程的展开(ical4j 的 Recur, 按本程序的时区计算)
 *
 */
public class EventUtils {

    /**
     * 重复日程在 [startDate, endDate) 内开始的各次, 每次一个 Event(各自的开始、结束时间)
     * @param event
     * @param startDate
     * @param endDate
     * @return
     */
    public static List getOccurrences(Event event, Date startDate, Date endDate) {
        Recur recur;
        try {
            recur = new Recur(event.getRecurrenceRule());
        } catch (ParseException e) {
            // A rule that does not parse is reported as an IllegalArgumentException carrying the
            // rule text.
            throw new IllegalArgumentException("重复规则有误: " + event.getRecurrenceRule());
        }
        long duration = event.getEndTime() == null ? 0 : event.getEndTime()
                .getTime() - event.getStartTime().getTime();
        DateList dates = recur.getDates(new DateTime(event.getStartTime()),
                new DateTime(startDate), new DateTime(endDate), Value.DATE_TIME);
        List events = new ArrayList(dates.size());
        for (Iterator it = dates.iterator(); it.hasNext();) {
            Date date = (Date) it.next();
            // Dates after repeatEndTime are dropped; a date equal to it is kept.
            if (event.getRepeatEndTime() != null
                    && date.after(event.getRepeatEndTime()))
                continue;
            Event occurrence = new Event();
            BeanUtils.copyProperties(event, occurrence);
            occurrence.setStartTime(new Date(date.getTime()));
            // With no end time the duration is 0, so the occurrence ends at its start.
            occurrence.setEndTime(new Date(date.getTime() + duration));
            events.add(occurrence);
        }
        return events;
    }
}
