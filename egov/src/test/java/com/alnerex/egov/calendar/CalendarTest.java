/*
 * JUnit tests that wire the calendar DAOs and managers once against a test data source, using a
 * recording MessageService and a UserService that puts every user in organization g1. The tests
 * then drive them through helpers that save calendars, events and reminders. All dates are written
 * and read in UTC through one shared format. The tests share the wired objects, the database and
 * the sent list, so each test uses its own user names and months and clears sent before checking
 * it.
 */
package com.alnerex.egov.calendar;

import static org.junit.Assert.*;

import com.alnerex.egov.calendar.example.CalendarExample;
import com.alnerex.egov.calendar.model.Calendar;
import com.alnerex.egov.calendar.model.Event;
import com.alnerex.egov.calendar.model.PersonalCalendar;
import com.alnerex.egov.calendar.model.Reminder;
import com.alnerex.egov.calendar.utils.EventUtils;
import com.alnerex.egov.generic.Message;
import com.alnerex.egov.generic.MessageService;
import com.alnerex.egov.generic.User;
import com.alnerex.egov.generic.UserService;
import com.syvatia.generic.base.util.PaginationSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.component.VEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** 日历的 DAO 和各资源, 按示例的方式装配; 每个测试用自己的用户和月份 */
public class CalendarTest {
    static CalendarExample c;
    /**
     * Records each sent message as its method, receiver and title. It is static, so it holds
     * entries from every test until cleared.
     */
    static List sent = new ArrayList();
    static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @BeforeClass
    public static void wire() throws Exception {
        // Every date string in these tests is read as UTC, whatever the JVM default zone is.
        // recurrenceEdgesAndUntil relies on this while it changes the default.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        MessageService messages = new MessageService() {
            // Each stub returns the result of List.add, which is true, so sendReminder reports
            // success for these three methods.
            public boolean sendMessage(Message m) { return sent.add("MESSAGE " + m.getReceiver() + " " + m.getTitle()); }
            public boolean sendMail(Message m) { return sent.add("EMAIL " + m.getReceiver() + " " + m.getTitle()); }
            public boolean sendSms(Message m) { return sent.add("SMS " + m.getReceiver() + " " + m.getTitle()); }
        };
        UserService users = new UserService() {
            // Every user belongs to g1, which owns the group calendar in calendarManager.
            public User loadUser(String name) {
                User user = new User();
                user.setUserId(name);
                user.setOrganId("g1");
                return user;
            }
        };
        c = CalendarExample.wire("calendar_test", messages, users);
    }

    /**
     * Parses yyyy-MM-dd HH:mm as UTC; a string in any other layout throws ParseException.
     */
    static Date d(String s) throws Exception {
        return format.parse(s);
    }

    /**
     * Saves a Calendar named with user followed by the type number, then a visible, selected
     * PersonalCalendar for user that points at it. getId on the result is the personal calendar's
     * id; getCalendarId is the shared calendar's id.
     */
    static PersonalCalendar addCalendar(String user, String owner, short type) {
        Calendar calendar = new Calendar();
        calendar.setName(user + type);
        calendar.setCreator(user);
        calendar.setOwner(owner);
        calendar.setType(new Short(type));
        calendar.setCreateTime(new Date());
        c.calendarManager.saveCalendar(calendar);
        PersonalCalendar pc = new PersonalCalendar();
        pc.setCalendarId(calendar.getId());
        pc.setCreator(user);
        pc.setVisible(Boolean.TRUE);
        pc.setSelected(Boolean.TRUE);
        return c.calendarManager.savePersonalCalendar(pc);
    }

    /**
     * end is always parsed, so it must be given. A null rule makes a single event.
     */
    static Event addEvent(Long calendarId, String title, String start, String end, String rule) throws Exception {
        Event event = new Event();
        event.setCalendarId(calendarId);
        event.setTitle(title);
        event.setStartTime(d(start));
        event.setEndTime(d(end));
        event.setRecurrenceRule(rule);
        return c.eventManager.saveEvent(event);
    }

    /**
     * Every reminder is created by rita, so every sent message goes to rita.
     */
    static Reminder addReminder(Long eventId, short method, int seconds) {
        Reminder reminder = new Reminder();
        reminder.setEventId(eventId);
        reminder.setCreator("rita");
        reminder.setMethod(new Short(method));
        reminder.setSeconds(new Integer(seconds));
        return c.reminderManager.saveReminder(reminder);
    }

    /**
     * Renders each event as start/end; in UTC, so order and exact times can be compared as one
     * string. Every event needs an end time.
     */
    static String starts(List events) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < events.size(); i++) {
            Event e = (Event) events.get(i);
            buf.append(format.format(e.getStartTime())).append("/").append(format.format(e.getEndTime())).append(";");
        }
        return buf.toString();
    }

    /** 三个 DAO 在发布的表上 */
    @Test
    public void storage() throws Exception {
        PersonalCalendar pc = addCalendar("dora", "dora", Calendar.PRIMARY);
        Long[] ids = new Long[]{pc.getId()};
        Event once = addEvent(pc.getCalendarId(), "once", "2025-05-05 10:00", "2025-05-05 11:00", null);
        addEvent(pc.getCalendarId(), "weekly", "2025-01-06 10:00", "2025-01-06 11:00", "FREQ=WEEKLY");
        addEvent(pc.getCalendarId(), "july", "2025-07-01 10:00", "2025-07-01 11:00", null);
        Date start = d("2025-05-01 00:00"), end = d("2025-06-01 00:00");
        // The weekly event from January counts for May because it recurs, while july lies outside
        // the period. weekly comes first in the result.
        List base = c.eventDAO.getBaseEvents("dora", ids, start, end);
        assertEquals("weekly", ((Event) base.get(0)).getTitle());
        assertEquals("once", ((Event) base.get(1)).getTitle());
        assertEquals(2, base.size());
        // Another user gets nothing for the same personal calendar ids.
        assertEquals(0, c.eventDAO.getBaseEvents("eve", ids, start, end).size());
        // Once the personal calendar is hidden, the listing by user alone returns nothing.
        pc.setVisible(Boolean.FALSE);
        c.calendarDAO.savePersonalCalendar(pc);
        assertEquals(0, c.eventDAO.getUserBaseEvents("dora", start, end).size());

        // 提醒时间 = 开始时间 - seconds / 86400 天(小数除法): 09:50 落在 [09:45, 09:55)
        Reminder r = addReminder(once.getId(), MessageService.MESSAGE, 600);
        // The remind time is 10:00 minus 600 s, which is 09:50 and lies inside [09:45, 09:55).
        List rs = c.reminderDAO.getBaseReminders(d("2025-05-05 09:45"), d("2025-05-05 09:55"));
        assertEquals(1, rs.size());
        // A period that starts exactly at 09:50 still contains the reminder, so the start bound is
        // inclusive.
        assertEquals(1, c.reminderDAO.getBaseReminders(d("2025-05-05 09:50"), d("2025-05-05 10:50")).size());
        Reminder got = (Reminder) rs.get(0);
        assertEquals(r.getId(), got.getId());
        assertEquals(new Integer(600), got.getSeconds());
        assertEquals(once.getId(), got.getEvent().getId());
        assertEquals(d("2025-05-05 10:00"), got.getEvent().getStartTime());
        // Removing by calendar id clears the calendar's reminders, then its events.
        c.reminderDAO.removeRemindersByCalendarId(pc.getCalendarId());
        assertEquals(0, c.reminderDAO.getReminders(once.getId()).size());
        c.eventDAO.removeEvents(pc.getCalendarId());
        assertEquals(0, c.eventDAO.getEvents(pc.getCalendarId()).size());
    }

    /** 分页、朋友/标准/群日历、同步、只改本人的个人日历、删除日历连同其余 */
    @Test
    public void calendarManager() throws Exception {
        for (int i = 0; i < 3; i++)
            addCalendar("pub", "pub", Calendar.PUBLIC);
        // Three public calendars match. Asking for page 2 with 2 per page leaves the single
        // remaining one.
        PaginationSupport page = c.calendarManager.searchCalendars("pub", new Short[]{new Short(Calendar.PUBLIC)}, 2, 2);
        assertEquals(3, page.getTotalCount());
        assertEquals(1, page.getItems().size());
        assertEquals(2, page.getCurrentIndex());

        JdbcTemplate jdbc = new JdbcTemplate(c.dataSource);
        // Rows inserted directly make gus a friend of fay and a member of g1, which the assertions
        // below expect.
        jdbc.update("insert into t_user_friend values ('gus', 'fay')");
        jdbc.update("insert into pf_user_organ_rel values ('gus', 'g1')");
        addCalendar("fay", "fay", Calendar.FRIEND);
        assertEquals(1, c.calendarManager.searchFriendCalendars("gus", "fay", 1, 10).getTotalCount());

        addCalendar("admin", "admin", Calendar.STANDARD);
        addCalendar("admin", "g1", Calendar.GROUP);
        // Syncing twice still leaves gus with two personal calendars, one standard and one group.
        for (int i = 0; i < 2; i++) {
            c.calendarManager.syncStandardCalendarToPersonalCalendar("gus");
            c.calendarManager.syncGroupCalendarToPersonalCalendar("gus");
        }
        assertEquals(2, c.calendarManager.getPersonalCalendars("gus", null).size());
        assertEquals(1, c.calendarManager.getStandardPersonalCalendars("gus").size());
        assertEquals(1, c.calendarManager.getGroupCalendars("gus").size());
        PersonalCalendar group = (PersonalCalendar) c.calendarManager.getGroupPersonalCalendars("gus", "gus").get(0);
        // admin6 is user admin followed by the group type number, as built by addCalendar.
        assertEquals("admin6", group.getName());
        assertEquals(Boolean.TRUE, group.getSelected());

        Long[] ids = new Long[]{group.getId()};
        // mallory's change leaves visible true, since the calendar belongs to gus. gus's own
        // selected and color changes do take effect.
        c.calendarManager.changePersonalCalendarVisibleStatus("mallory", ids, false);
        c.calendarManager.changePersonalCalendarSelectedStatus("gus", ids, false);
        c.calendarManager.changePersonalCalendarColor("gus", group.getId(), Color.RGB109618);
        group = c.calendarManager.getPersonalCalendar(group.getId());
        assertEquals(Boolean.TRUE, group.getVisible());
        assertEquals(Boolean.FALSE, group.getSelected());
        assertEquals(Color.RGB109618, group.getColor());

        Long calendarId = group.getCalendarId();
        Event event = addEvent(calendarId, "meeting", "2025-02-03 09:00", "2025-02-03 10:00", null);
        addReminder(event.getId(), MessageService.MESSAGE, 60);
        // Removing the calendar also removes its personal calendars, its event and that event's
        // reminder.
        c.calendarManager.removeCalendar(calendarId);
        assertNull(c.calendarManager.getCalendar(calendarId));
        assertEquals(0, c.calendarManager.getPersonalCalendars(calendarId).size());
        assertNull(c.eventManager.getEvent(event.getId()));
        assertEquals(0, c.reminderManager.getReminders(event.getId()).size());
    }

    /** 用户期间内的日程(重复的展开), 删除日程连同提醒 */
    @Test
    public void eventManager() throws Exception {
        PersonalCalendar pc = addCalendar("emil", "emil", Calendar.PRIMARY);
        // COUNT=4 gives 03-30 through 04-02 at 08:00. April keeps 04-01 and 04-02, followed by the
        // single event at 12:00.
        addEvent(pc.getCalendarId(), "daily", "2025-03-30 08:00", "2025-03-30 08:30", "FREQ=DAILY;COUNT=4");
        Event once = addEvent(pc.getCalendarId(), "once", "2025-04-02 12:00", "2025-04-02 13:00", null);
        addReminder(once.getId(), MessageService.SMS, 60);
        List events = c.eventManager.getEvents("emil", new Long[]{pc.getId()}, d("2025-04-01 00:00"), d("2025-05-01 00:00"));
        assertEquals("2025-04-01 08:00/2025-04-01 08:30;2025-04-02 08:00/2025-04-02 08:30;"
                + "2025-04-02 12:00/2025-04-02 13:00;", starts(events));
        // The period ends at 04-02 10:00. The daily occurrences on 03-31, 04-01 and 04-02 start
        // before that, the 12:00 event does not, giving 3.
        assertEquals(3, c.eventManager.getAllEvents("emil", d("2025-03-31 00:00"), d("2025-04-02 10:00")).size());
        // Removing the event removes its SMS reminder too.
        c.eventManager.removeEvent(once.getId());
        assertNull(c.eventManager.getEvent(once.getId()));
        assertEquals(0, c.reminderManager.getReminders(once.getId()).size());
    }

    /** 重复日程在期间边上: 跨过开始的算, 恰在结束时开始的不算; RRULE 的 UNTIL 含其本身 */
    @Test
    public void recurrenceEdgesAndUntil() throws Exception {
        PersonalCalendar pc = addCalendar("ursula", "ursula", Calendar.PRIMARY);
        // Mondays 09:00–10:00 from 01-06, with UNTIL equal to the start of the 01-27 occurrence.
        addEvent(pc.getCalendarId(), "w", "2025-01-06 09:00", "2025-01-06 10:00", "FREQ=WEEKLY;UNTIL=20250127T090000Z");
        // From 09:30, the 01-13 occurrence still counts because it ends at 10:00. 01-27 starts
        // exactly at the period end and is left out.
        assertEquals("2025-01-13 09:00/2025-01-13 10:00;2025-01-20 09:00/2025-01-20 10:00;",
                starts(c.eventManager.getAllEvents("ursula", d("2025-01-13 09:30"), d("2025-01-27 09:00"))));
        // From 10:00, the 01-13 occurrence ends exactly at the start and is left out. 01-27 is
        // kept because UNTIL includes it, and nothing follows it.
        assertEquals("2025-01-20 09:00/2025-01-20 10:00;2025-01-27 09:00/2025-01-27 10:00;",
                starts(c.eventManager.getAllEvents("ursula", d("2025-01-13 10:00"), d("2025-03-01 00:00"))));

        // 按本程序的时区展开: 上海的周一、周三 07:30 (UTC 前一天 23:30)
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally even if the assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Event e = new Event();
            // 23:30 UTC on 03-02 is Monday 07:30 in Shanghai. Monday and Wednesday in Shanghai
            // therefore fall on Sunday and Tuesday at 23:30 UTC.
            e.setStartTime(d("2025-03-02 23:30"));
            e.setEndTime(d("2025-03-03 00:30"));
            e.setRecurrenceRule("FREQ=WEEKLY;BYDAY=MO,WE;COUNT=4");
            // COUNT=4 ends after the second week. The event is never saved; getOccurrences is
            // called directly.
            assertEquals("2025-03-02 23:30/2025-03-03 00:30;2025-03-04 23:30/2025-03-05 00:30;"
                    + "2025-03-09 23:30/2025-03-10 00:30;2025-03-11 23:30/2025-03-12 00:30;",
                    starts(EventUtils.getOccurrences(e, d("2025-03-01 00:00"), d("2025-04-01 00:00"))));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** 期间内到期的提醒进队列(不重复), 到期的和未到期的, 移出队列, 删除日程的提醒 */
    @Test
    public void reminderQueue() throws Exception {
        PersonalCalendar pc = addCalendar("quinn", "quinn", Calendar.PRIMARY);
        Event once = addEvent(pc.getCalendarId(), "once", "2025-06-10 12:00", "2025-06-10 13:00", null);
        // Three Mondays: 06-02, 06-09 and 06-16, at 12:00.
        Event weekly = addEvent(pc.getCalendarId(), "weekly", "2025-06-02 12:00", "2025-06-02 13:00", "FREQ=WEEKLY;COUNT=3");
        addReminder(once.getId(), MessageService.MESSAGE, 3600);
        addReminder(weekly.getId(), MessageService.EMAIL, 1800);
        for (int i = 0; i < 2; i++)
            c.reminderManager.updateRemindersQueue(d("2025-06-05 00:00"), d("2025-07-01 00:00"));
        // Queued are once at 06-10 11:00 and weekly at 06-09 11:30 and 06-16 11:30. The 06-02
        // occurrence's remind time is before the period, so it is not queued. At 06-10 11:00 the
        // first two are due, 11:00 itself included.
        List due = c.reminderManager.getNeedProcessRemindersFromQueue(d("2025-06-10 11:00"));
        List got = new ArrayList();
        for (int i = 0; i < due.size(); i++) {
            Reminder r = (Reminder) due.get(i);
            got.add(format.format(r.getRemindTime()) + " " + r.getEvent().getTitle());
        }
        Collections.sort(got);
        // 期间开始前已开始的重复日程, 其期间内的提醒也在
        assertEquals("[2025-06-09 11:30 weekly, 2025-06-10 11:00 once]", got.toString());
        // By 06-16 11:30 all three queued reminders are due.
        assertEquals(3, c.reminderManager.getNeedProcessRemindersFromQueue(d("2025-06-16 11:30")).size());
        // Removing one of the two due entries leaves one due at 06-10 11:00.
        c.reminderManager.removeReminderFromQueue((Reminder) due.get(0));
        assertEquals(1, c.reminderManager.getNeedProcessRemindersFromQueue(d("2025-06-10 11:00")).size());
        // removeReminder deletes the event's stored reminders by event id and leaves the queue
        // untouched.
        c.reminderManager.removeReminder(weekly.getId());
        assertEquals(0, c.reminderManager.getReminders(weekly.getId()).size());
    }

    /** 各发送方式: MESSAGE、EMAIL、SMS 发给提醒的创建人, NONE 不发 */
    @Test
    public void sendMethods() throws Exception {
        PersonalCalendar pc = addCalendar("sam", "sam", Calendar.PRIMARY);
        Event event = addEvent(pc.getCalendarId(), "talk", "2025-08-01 09:00", "2025-08-01 10:00", null);
        // One reminder per method on the same event, each 600 s ahead, so all four remind at 08:50
        // inside the day.
        short[] methods = {MessageService.MESSAGE, MessageService.EMAIL, MessageService.SMS, MessageService.NONE};
        for (int i = 0; i < methods.length; i++)
            addReminder(event.getId(), methods[i], 600);
        List reminders = c.reminderManager.getReminders(d("2025-08-01 00:00"), d("2025-08-02 00:00"));
        assertEquals(4, reminders.size());
        // sent is shared by all tests, so it is cleared before sending.
        sent.clear();
        for (int i = 0; i < reminders.size(); i++) {
            Reminder r = (Reminder) reminders.get(i);
            // Only NONE returns false; the other three stub sends return true.
            assertEquals(r.getMethod().shortValue() != MessageService.NONE, c.reminderManager.sendReminder(r));
        }
        Collections.sort(sent);
        // Sorted so that the order of the reminders does not matter. NONE adds no entry.
        assertEquals("[EMAIL rita 日程提醒: talk, MESSAGE rita 日程提醒: talk, SMS rita 日程提醒: talk]", sent.toString());
    }

    /** 导入 .ics(含 UNTIL 的 RRULE), 再导出 */
    @Test
    public void importExport() throws Exception {
        PersonalCalendar pc = addCalendar("ivan", "ivan", Calendar.PRIMARY);
        // Two events, in UTC: review once on 10-01, and standup weekly from Monday 10-06 until
        // 10-27 inclusive.
        String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:a\r\nDTSTART:20251001T080000Z\r\nDTEND:20251001T090000Z\r\n"
                + "SUMMARY:review\r\nDESCRIPTION:room 2\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nUID:b\r\nDTSTART:20251006T070000Z\r\nDTEND:20251006T073000Z\r\n"
                + "SUMMARY:standup\r\nRRULE:FREQ=WEEKLY;UNTIL=20251027T070000Z\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
        // The import returns the number of events it stored.
        assertEquals(2, c.calendarExchangeManager.importIcsCalendarEvents(new ByteArrayInputStream(ics.getBytes("UTF-8")), pc.getCalendarId()));
        List events = c.eventDAO.getEvents(pc.getCalendarId());
        Event standup = (Event) events.get(1);
        assertEquals("standup", standup.getTitle());
        // ivan created the calendar the event was imported into.
        assertEquals("ivan", standup.getCreator());
        // The RRULE's UNTIL is carried into repeatEndTime.
        assertEquals(d("2025-10-27 07:00"), standup.getRepeatEndTime());
        // review on 10-01 is before the period. standup gives 10-06, 10-13, 10-20 and 10-27, so 4.
        assertEquals(4, c.eventManager.getAllEvents("ivan", d("2025-10-06 00:00"), d("2025-12-01 00:00")).size());
        Event weekly = addEvent(pc.getCalendarId(), "weekly", "2025-12-02 09:00", "2025-12-02 10:00", "FREQ=WEEKLY");
        // repeatEndTime is set after the first save and then saved again; the rule itself has no
        // UNTIL.
        weekly.setRepeatEndTime(d("2025-12-16 09:00"));
        c.eventManager.saveEvent(weekly);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All three stored events are exported, and the output is parsed back with ical4j's
        // CalendarBuilder.
        assertEquals(3, c.calendarExchangeManager.exportIcsCalendarEvents(out, pc.getCalendarId()));
        List vevents = new CalendarBuilder().build(new ByteArrayInputStream(out.toByteArray())).getComponents(Component.VEVENT);
        VEvent review = (VEvent) vevents.get(0);
        assertEquals("review", review.getSummary().getValue());
        assertEquals("room 2", review.getDescription().getValue());
        assertEquals(d("2025-10-01 08:00"), review.getStartDate().getDate());
        assertEquals(d("2025-10-01 09:00"), review.getEndDate().getDate());
        // The standup rule comes back with its UNTIL unchanged.
        assertEquals("FREQ=WEEKLY;UNTIL=20251027T070000Z", ((VEvent) vevents.get(1)).getProperty("RRULE").getValue());
        // 导出的 UNTIL 来自 repeatEndTime, 再导入仍是三次
        PersonalCalendar back = addCalendar("ivy", "ivy", Calendar.PRIMARY);
        c.calendarExchangeManager.importIcsCalendarEvents(new ByteArrayInputStream(out.toByteArray()), back.getCalendarId());
        // Only the weekly event falls in December and January: 12-02, 12-09 and 12-16, stopping at
        // the exported UNTIL.
        assertEquals(3, c.eventManager.getAllEvents("ivy", d("2025-12-01 00:00"), d("2026-02-01 00:00")).size());
    }
}
