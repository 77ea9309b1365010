/*
 * Builds the calendar module by hand on an in-memory H2 database and runs one scripted scenario.
 * wire creates the data source, loads the schema, gives the three DAOs one shared id generator and
 * hands them to the four managers. main saves a calendar with its personal calendar, syncs a
 * standard calendar, adds a weekly event with a reminder, lists March's events, works the reminder
 * queue and exports the calendar as .ics. The two nested services only print what they receive.
 */
package com.alnerex.egov.calendar.example;

import com.alnerex.egov.calendar.Color;
import com.alnerex.egov.calendar.dao.jdbc.CalendarDAOImpl;
import com.alnerex.egov.calendar.dao.jdbc.EventDAOImpl;
import com.alnerex.egov.calendar.dao.jdbc.ReminderDAOImpl;
import com.alnerex.egov.calendar.model.Calendar;
import com.alnerex.egov.calendar.model.Event;
import com.alnerex.egov.calendar.model.PersonalCalendar;
import com.alnerex.egov.calendar.model.Reminder;
import com.alnerex.egov.calendar.service.impl.CalendarExchangeManagerImpl;
import com.alnerex.egov.calendar.service.impl.CalendarManagerImpl;
import com.alnerex.egov.calendar.service.impl.EventManagerImpl;
import com.alnerex.egov.calendar.service.impl.ReminderManagerImpl;
import com.alnerex.egov.generic.Message;
import com.alnerex.egov.generic.MessageService;
import com.alnerex.egov.generic.User;
import com.alnerex.egov.generic.UserService;
import com.syvatia.generic.base.jdbc.AbstractJdbcDAO;
import com.syvatia.generic.base.jdbc.OracleSqlHelper;
import com.syvatia.generic.base.jdbc.SequenceIDGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 日历模块的示例: 在 H2(Oracle 模式, 发布的 calendar-schema.sql)上装配 DAO 和各资源,
 * 添加日历、每周重复的日程和提醒, 列出期间内的各次日程, 从队列取到期提醒并发送一条, 导出 .ics
 *
 */
public class CalendarExample {
    /**
     * Public fields filled by wire, so main or any other caller can reach each part directly.
     */
    public DriverManagerDataSource dataSource;
    public CalendarDAOImpl calendarDAO;
    public EventDAOImpl eventDAO;
    public ReminderDAOImpl reminderDAO;
    public CalendarManagerImpl calendarManager;
    public EventManagerImpl eventManager;
    public ReminderManagerImpl reminderManager;
    public CalendarExchangeManagerImpl calendarExchangeManager;

    /**
     * 按 Spring XML 的方式装配(先 setter, 再 afterPropertiesSet); 消息和用户服务由平台提供
     * @param dbName H2 内存库名
     * @param messageService
     * @param userService
     * @return
     * @throws Exception
     */
    public static CalendarExample wire(String dbName,
                                       MessageService messageService, UserService userService)
            throws Exception {
        CalendarExample c = new CalendarExample();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, so each new
        // connection that DriverManagerDataSource opens sees the same data. Calls with the same
        // dbName therefore share one database, and MODE=Oracle lets the Oracle-style SQL run.
        c.dataSource = new DriverManagerDataSource("jdbc:h2:mem:" + dbName
                + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
        // The schema must exist before any DAO is initialised or used; runscript is an H2 command
        // that runs the script from the classpath.
        new JdbcTemplate(c.dataSource)
                .execute("runscript from 'classpath:calendar-schema.sql'");
        // One generator serves all three DAOs; EventDAOImpl, for instance, asks it for
        // T_CALENDAR_EVENT_SEQ values.
        SequenceIDGenerator idGenerator = new SequenceIDGenerator();
        idGenerator.setDataSource(c.dataSource);
        // The casts hold because initDAO returns the very object it was given.
        c.calendarDAO = (CalendarDAOImpl) initDAO(new CalendarDAOImpl(),
                c.dataSource, idGenerator);
        c.eventDAO = (EventDAOImpl) initDAO(new EventDAOImpl(), c.dataSource,
                idGenerator);
        c.reminderDAO = (ReminderDAOImpl) initDAO(new ReminderDAOImpl(),
                c.dataSource, idGenerator);

        // Each manager gets only the collaborators it uses: calendar removal needs all three DAOs,
        // user lookups need userService, and only reminderManager gets the message service.
        c.calendarManager = new CalendarManagerImpl();
        c.calendarManager.setCalendarDAO(c.calendarDAO);
        c.calendarManager.setEventDAO(c.eventDAO);
        c.calendarManager.setReminderDAO(c.reminderDAO);
        c.calendarManager.setUserService(userService);
        c.eventManager = new EventManagerImpl();
        c.eventManager.setEventDAO(c.eventDAO);
        c.eventManager.setReminderDAO(c.reminderDAO);
        c.reminderManager = new ReminderManagerImpl();
        c.reminderManager.setReminderDAO(c.reminderDAO);
        c.reminderManager.setMessageService(messageService);
        c.calendarExchangeManager = new CalendarExchangeManagerImpl();
        c.calendarExchangeManager.setCalendarDAO(c.calendarDAO);
        c.calendarExchangeManager.setEventDAO(c.eventDAO);
        return c;
    }

    /**
     * Sets the data source, the Oracle SQL helper and the id generator, then calls
     * afterPropertiesSet last, as a Spring container would after injection.
     */
    private static AbstractJdbcDAO initDAO(AbstractJdbcDAO dao,
                                           DriverManagerDataSource dataSource, SequenceIDGenerator idGenerator)
            throws Exception {
        dao.setDataSource(dataSource);
        dao.setSqlHelper(new OracleSqlHelper());
        dao.setIdGenerator(idGenerator);
        dao.afterPropertiesSet();
        return dao;
    }

    public static void main(String[] args) throws Exception {
        CalendarExample c = wire("calendar_example", new PrintMessageService(),
                new PrintUserService());
        // Dates below are parsed in the JVM's default time zone to minute precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // 日历及其个人日历; 标准日历(节假日)同步到个人日历
        Calendar calendar = new Calendar();
        // A PRIMARY calendar owned by ann; its id is read right after saving so the personal
        // calendar below can point to it.
        calendar.setName("工作");
        calendar.setDescription("处里的例会");
        calendar.setColor(Color.RGB668CB3);
        calendar.setOwner("ann");
        calendar.setCreator("ann");
        calendar.setCreateTime(new Date());
        calendar.setType(new Short(Calendar.PRIMARY));
        c.calendarManager.saveCalendar(calendar);
        // Links ann to the calendar. visible matters because the user-wide event query reads only
        // visible entries.
        PersonalCalendar personalCalendar = new PersonalCalendar();
        personalCalendar.setCalendarId(calendar.getId());
        personalCalendar.setName(calendar.getName());
        personalCalendar.setColor(calendar.getColor());
        personalCalendar.setCreator("ann");
        personalCalendar.setAddTime(new Date());
        personalCalendar.setVisible(Boolean.TRUE);
        personalCalendar.setSelected(Boolean.TRUE);
        c.calendarManager.savePersonalCalendar(personalCalendar);
        // A STANDARD calendar created by admin. The sync that follows gives ann a visible,
        // selected entry for it through addPersonalCalendars, and PrintUserService prints the user
        // lookup.
        Calendar holidays = new Calendar();
        holidays.setName("法定节假日");
        holidays.setColor(Color.RGBCC3333);
        holidays.setCreator("admin");
        holidays.setCreateTime(new Date());
        holidays.setType(new Short(Calendar.STANDARD));
        c.calendarManager.saveCalendar(holidays);
        c.calendarManager.syncStandardCalendarToPersonalCalendar("ann");
        // A null selected flag is passed straight to the DAO.
        List personalCalendars = c.calendarManager.getPersonalCalendars("ann",
                null);
        System.out.println("ann 的个人日历:");
        for (int i = 0; i < personalCalendars.size(); i++) {
            PersonalCalendar pc = (PersonalCalendar) personalCalendars.get(i);
            System.out.println("  " + pc.getName() + " " + pc.getColor());
        }

        // 每周一次的日程, 共四次, 提前 15 分钟以消息提醒
        Event event = new Event();
        // Weekly with COUNT=4 from Monday 2025-03-03 gives starts on March 3, 10, 17 and 24, all
        // inside the March window below.
        event.setCalendarId(calendar.getId());
        event.setTitle("周例会");
        event.setDescription("三楼会议室");
        event.setStartTime(format.parse("2025-03-03 09:00"));
        event.setEndTime(format.parse("2025-03-03 10:00"));
        event.setRecurrenceRule("FREQ=WEEKLY;COUNT=4");
        event.setCreator("ann");
        // The event must be saved first so that event.getId() exists for the reminder.
        c.eventManager.saveEvent(event);
        Reminder reminder = new Reminder();
        reminder.setEventId(event.getId());
        reminder.setCreator("ann");
        reminder.setMethod(new Short(MessageService.MESSAGE));
        // 900 seconds ahead, so the 09:00 occurrence on March 10 gets a remind time of 08:45.
        reminder.setSeconds(new Integer(15 * 60));
        c.reminderManager.saveReminder(reminder);

        // The window runs from midnight on March 1 to midnight on April 1.
        Date start = format.parse("2025-03-01 00:00");
        Date end = format.parse("2025-04-01 00:00");
        List events = c.eventManager.getAllEvents("ann", start, end);
        System.out.println("2025 年 3 月的日程:");
        for (int i = 0; i < events.size(); i++) {
            Event e = (Event) events.get(i);
            System.out.println("  " + format.format(e.getStartTime()) + " - "
                    + format.format(e.getEndTime()) + " " + e.getTitle());
        }

        // 提醒队列: 补充 3 月的提醒, 取 3 月 10 日 8:50 前到期的, 发送第一条并移出队列
        c.reminderManager.updateRemindersQueue(start, end);
        // 08:50 on March 10 is later than the 08:45 remind time of that day's occurrence.
        Date now = format.parse("2025-03-10 08:50");
        List due = c.reminderManager.getNeedProcessRemindersFromQueue(now);
        System.out.println(format.format(now) + " 到期的提醒:");
        for (int i = 0; i < due.size(); i++) {
            Reminder r = (Reminder) due.get(i);
            System.out.println("  " + format.format(r.getRemindTime()) + " "
                    + r.getEvent().getTitle());
        }
        // due.get(0) throws IndexOutOfBoundsException when nothing is due.
        Reminder first = (Reminder) due.get(0);
        System.out.println("发送: " + c.reminderManager.sendReminder(first));
        // The entry is removed after sending, so the next query with the same now shows how many
        // due entries remain.
        c.reminderManager.removeReminderFromQueue(first);
        System.out.println("队列中仍到期: "
                + c.reminderManager.getNeedProcessRemindersFromQueue(now).size());

        System.out.println("导出的 .ics:");
        // Writes the work calendar's events as iCalendar text to standard output.
        c.calendarExchangeManager.exportIcsCalendarEvents(System.out, calendar
                .getId());
    }

    /**
     * 平台一方的消息服务(示例用): 打印要发送的消息
     */
    public static class PrintMessageService implements MessageService {
        public boolean sendMessage(Message message) {
            return print("消息", message);
        }

        public boolean sendMail(Message message) {
            return print("邮件", message);
        }

        public boolean sendSms(Message message) {
            return print("短信", message);
        }

        /**
         * Prints the label, receiver, title and content, and reports success every time.
         */
        private boolean print(String type, Message message) {
            System.out.println("[" + type + "] 发给 " + message.getReceiver()
                    + ": " + message.getTitle() + " / " + message.getContent());
            return true;
        }
    }

    /**
     * 平台一方的用户服务(示例用): 打印所读的用户, 用户名即用户标识, 都在机构 office
     */
    public static class PrintUserService implements UserService {
        /**
         * Returns a new User whose id and name are both the given name, in organ office; group
         * calendar lookups use that organ id.
         */
        public User loadUser(String fullUserName) {
            System.out.println("[用户] 读取 " + fullUserName);
            User user = new User();
            user.setUserId(fullUserName);
            user.setName(fullUserName);
            user.setOrganId("office");
            return user;
        }
    }
}
