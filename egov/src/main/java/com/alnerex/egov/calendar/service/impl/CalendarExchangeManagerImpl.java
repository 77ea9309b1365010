/*
 * Moves events between the calendar tables and iCalendar text using ical4j. Import parses a
 * stream, turns each VEVENT into a new Event of the target calendar and saves it through eventDAO.
 * Export reads one calendar's events in start order, builds a VEVENT for each and writes the whole
 * calendar in one go. calendarDAO is used only by import, to take the creator from the target
 * calendar.
 */
package com.alnerex.egov.calendar.service.impl;

import com.alnerex.egov.calendar.dao.CalendarDAO;
import com.alnerex.egov.calendar.dao.EventDAO;
import com.alnerex.egov.calendar.model.Calendar;
import com.alnerex.egov.calendar.model.Event;
import com.alnerex.egov.calendar.service.CalendarExchangeManager;
import com.alnerex.egov.calendar.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.ValidationException;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

public class CalendarExchangeManagerImpl implements CalendarExchangeManager {
    private CalendarDAO calendarDAO;
    private EventDAO eventDAO;

    public int importIcsCalendarEvents(InputStream inStream, Long calendarId)
            throws IOException {
        net.fortuna.ical4j.model.Calendar ical;
        try {
            ical = new CalendarBuilder().build(inStream);
        } catch (ParserException e) {
            // Parse errors reach the caller as an IOException carrying ical4j's message; nothing
            // has been saved at this point.
            throw new IOException("iCalendar 格式有误: " + e.getMessage());
        }
        // Every imported event gets this calendar's creator rather than a value from the file.
        Calendar calendar = calendarDAO.getCalendar(calendarId);
        List vevents = ical.getComponents(Component.VEVENT);
        for (int i = 0; i < vevents.size(); i++) {
            VEvent vevent = (VEvent) vevents.get(i);
            // A fresh Event with a null id, so saveEvent inserts it; importing the same file twice
            // inserts its events twice.
            Event event = new Event();
            event.setCalendarId(calendarId);
            event.setCreator(calendar.getCreator());
            if (vevent.getSummary() != null)
                event.setTitle(vevent.getSummary().getValue());
            if (vevent.getDescription() != null)
                event.setDescription(vevent.getDescription().getValue());
            // Every VEVENT must carry DTSTART. DTEND is optional, and when it is missing endTime
            // stays null.
            event.setStartTime(new Date(vevent.getStartDate().getDate()
                    .getTime()));
            if (vevent.getEndDate() != null)
                event.setEndTime(new Date(vevent.getEndDate().getDate()
                        .getTime()));
            // The rule text is stored unchanged. Only UNTIL becomes repeatEndTime, so a COUNT-only
            // rule keeps repeatEndTime null.
            RRule rrule = (RRule) vevent.getProperty(Property.RRULE);
            if (rrule != null) {
                event.setRecurrenceRule(rrule.getValue());
                if (rrule.getRecur().getUntil() != null)
                    event.setRepeatEndTime(new Date(rrule.getRecur()
                            .getUntil().getTime()));
            }
            eventDAO.saveEvent(event);
        }
        // Number of VEVENTs, each of which was saved once.
        return vevents.size();
    }

    public int exportIcsCalendarEvents(OutputStream outStream, Long calendarId)
            throws IOException {
        List events = eventDAO.getEvents(calendarId);
        net.fortuna.ical4j.model.Calendar ical = new net.fortuna.ical4j.model.Calendar();
        ical.getProperties().add(new ProdId("-//alnerex//egov calendar//CN"));
        ical.getProperties().add(Version.VERSION_2_0);
        ical.getProperties().add(CalScale.GREGORIAN);
        for (int i = 0; i < events.size(); i++) {
            Event event = (Event) events.get(i);
            // A missing end time gives a zero-length event at the start time.
            Date endTime = event.getEndTime() == null ? event.getStartTime()
                    : event.getEndTime();
            // 本地时间: 别的日历程序读到同样的日子和钟点
            VEvent vevent = new VEvent(new DateTime(event.getStartTime()),
                    new DateTime(endTime), event.getTitle());
            // The Uid is built from the database id, so exporting again gives the same event the
            // same Uid.
            vevent.getProperties().add(new Uid("event-" + event.getId() + "@egov"));
            if (StringUtils.isNotBlank(event.getDescription()))
                vevent.getProperties().add(
                        new Description(event.getDescription()));
            if (StringUtils.isNotBlank(event.getRecurrenceRule())) {
                try {
                    // A count below 1 is read as the rule having no COUNT. For example,
                    // FREQ=WEEKLY with repeatEndTime set gets an UNTIL added, while
                    // FREQ=WEEKLY;COUNT=4 is left unchanged.
                    Recur recur = new Recur(event.getRecurrenceRule());
                    // 规则本身没有 UNTIL 或 COUNT 时, 带上 repeatEndTime
                    if (recur.getUntil() == null && recur.getCount() < 1
                            && event.getRepeatEndTime() != null)
                        recur.setUntil(new DateTime(event.getRepeatEndTime()));
                    vevent.getProperties().add(new RRule(recur));
                } catch (ParseException e) {
                    // A bad rule fails the whole export before anything is written, because output
                    // happens only after the loop.
                    throw new IOException("重复规则有误: "
                            + event.getRecurrenceRule());
                }
            }
            ical.getComponents().add(vevent);
        }
        try {
            // 不校验: 没有日程的日历也可导出
            new CalendarOutputter(false).output(ical, outStream);
        } catch (ValidationException e) {
            throw new IOException(e.getMessage());
        }
        // Number of events written.
        return events.size();
    }

    public void setCalendarDAO(CalendarDAO calendarDAO) {
        this.calendarDAO = calendarDAO;
    }

    public void setEventDAO(EventDAO eventDAO) {
        this.eventDAO = eventDAO;
    }
}
