/*
 * Stores calendars in t_calendar and per-user calendar entries (PersonalCalendar) in
 * t_calendar_config through the named-parameter helpers of AbstractJdbcDAO. Both save methods pick
 * insert or update by whether the bean's id is null, and inserts take ids from a per-table
 * sequence through the inherited idGenerator. Reads of personal entries join each
 * t_calendar_config row to its t_calendar row, adding the shared description, creator, create time
 * and type to the user's own name, color and flags. The remaining queries find calendars by type,
 * owner or friendship, and the asynchronous ones list calendars a user has no t_calendar_config
 * row for yet.
 */
package com.alnerex.egov.calendar.dao.jdbc;

import com.alnerex.egov.calendar.dao.CalendarDAO;
import com.alnerex.egov.calendar.model.Calendar;
import com.alnerex.egov.calendar.model.PersonalCalendar;
import com.syvatia.generic.base.jdbc.AbstractJdbcDAO;
import com.syvatia.generic.base.util.PaginationSupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CalendarDAOImpl extends AbstractJdbcDAO implements CalendarDAO {
    /**
     * Sequence names handed to idGenerator, one per table.
     */
    private static final String T_CALENDAR_SEQ = "T_CALENDAR_SEQ";
    private static final String T_CALENDAR_CONFIG_SEQ = "T_CALENDAR_CONFIG_SEQ";

    public Calendar saveCalendar(Calendar calendar) {
        return calendar.getId() == null ? this.addCalendar(calendar)
                : this.updateCalendar(calendar);
    }

    /**
     * Overwrites every column from the bean, including creator and create_time, so each takes
     * whatever the bean holds and a partially filled Calendar replaces the stored values.
     */
    private Calendar updateCalendar(Calendar calendar) {
        this
                .updateByBean(
                        "update t_calendar set name=:name,description=:description"
                                + ",color=:color,owner=:owner,creator=:creator"
                                + ",create_time=:createTime,type=:type"
                                + " where id=:id", calendar);
        return calendar;
    }

    private Calendar addCalendar(Calendar calendar) {
        // The id is set on the bean before the insert so that :id binds to it and the caller gets
        // the new id back on the same object.
        calendar.setId(new Long(this.idGenerator
                .nextLongValue(T_CALENDAR_SEQ)));
        this
                .updateByBean(
                        "insert into t_calendar"
                                + " (id,name,description,color,owner,creator,create_time,type)"
                                + " values (:id,:name,:description,:color,:owner,:creator,:createTime,:type)",
                        calendar);
        return calendar;
    }

    public Calendar getCalendar(Long id) {
        String sql = "select * from t_calendar where id=:id";
        Map params = new HashMap(1);
        params.put("id", id);

        return (Calendar) this.queryForBean(sql, params, Calendar.class);
    }

    public PaginationSupport searchCalendars(String term, Short[] types,
                                             int startIndex, int pageSize) {
        // Returning early keeps an empty in () list out of the SQL; callers get null, not an empty
        // page, and have to check for it.
        if (types.length == 0)
            return null;
        StringBuffer sql = new StringBuffer(
                "select * from t_calendar where type in (:types) ");
        Map params = new HashMap(2);
        // The array is bound as a List so that the in (:types) placeholder takes all of its
        // values.
        params.put("types", Arrays.asList(types));
        if (StringUtils.isNotBlank(term)) {
            // The term is wrapped in % for a substring match: "plan" becomes "%plan%" and matches
            // "Team planning"; a % or _ inside the term also acts as a LIKE wildcard.
            params.put("name", "%" + term + "%");
            sql.append("and name like :name ");
        }
        sql.append("order by create_time desc");

        return this.getBeanPaginationSupport(sql.toString(), null, startIndex,
                pageSize, params, Calendar.class);
    }

    public PaginationSupport searchFriendCalendars(String term, String userId,
                                                   int startIndex, int pageSize) {
        Map params = new HashMap(2);
        // The where test on t2.user_id discards rows whose creator is not a friend of userId, so
        // the left join behaves as an inner join and only type 3 calendars created by the user's
        // friends come back.
        StringBuffer sql = new StringBuffer(
                "select t1.* from t_calendar t1 left join t_user_friend t2 on t2.friend_user_id=t1.creator where t2.user_id=:userId and t1.type=3 ");
        if (StringUtils.isNotBlank(term)) {
            params.put("name", "%" + term + "%");
            sql.append("and t1.name like :name ");
        }
        sql.append("order by t1.create_time desc");
        params.put("userId", userId);
        return this.getBeanPaginationSupport(sql.toString(), null, startIndex,
                pageSize, params, Calendar.class);
    }

    /**
     * Deletes only the t_calendar row; entries that reference it are removed by
     * removePersonalCalendars, and reminders by ReminderDAOImpl.removeRemindersByCalendarId.
     */
    public void removeCalendar(Long id) {
        Map params = new HashMap(1);
        params.put("id", id);
        this.update("delete from t_calendar where id=:id", params);
    }

    /**
     * Deletes every user's entry for one calendar, keyed by calendar_id, unlike
     * removePersonalCalendar, which deletes a single entry by its own id.
     */
    public void removePersonalCalendars(Long calendarId) {
        Map params = new HashMap(1);
        params.put("calendarId", calendarId);
        this
                .update(
                        "delete from t_calendar_config where calendar_id=:calendarId",
                        params);
    }

    public void removePersonalCalendar(Long id) {
        Map params = new HashMap(1);
        params.put("id", id);
        this.update("delete from t_calendar_config where id=:id", params);
    }

    public PersonalCalendar savePersonalCalendar(
            PersonalCalendar personalCalendar) {
        return personalCalendar.getId() == null ? this
                .addPersonalCalendar(personalCalendar) : this
                .updatePersonalCalendar(personalCalendar);
    }

    /**
     * Rewrites every config column, including calendar_id and creator, with whatever the bean
     * holds.
     */
    private PersonalCalendar updatePersonalCalendar(
            PersonalCalendar personalCalendar) {
        this
                .updateByBean(
                        "update t_calendar_config"
                                + " set calendar_id=:calendarId,name=:name,creator=:creator"
                                + ",add_time=:addTime,color=:color,visible=:visible,"
                                + "selected=:selected,remind=:remind" + " where id=:id",
                        personalCalendar);
        return personalCalendar;
    }

    private PersonalCalendar addPersonalCalendar(
            PersonalCalendar personalCalendar) {
        // The id comes from T_CALENDAR_CONFIG_SEQ and is set before the insert so that :id binds
        // to it and the caller sees it.
        personalCalendar.setId(new Long(this.idGenerator
                .nextLongValue(T_CALENDAR_CONFIG_SEQ)));
        this
                .updateByBean(
                        "insert into t_calendar_config (id,calendar_id,name,creator,add_time,color,visible,selected,remind)"
                                + " values (:id,:calendarId,:name,:creator,:addTime,:color,:visible,:selected,:remind)",
                        personalCalendar);
        return personalCalendar;
    }

    public PersonalCalendar getPersonalCalendar(Long id) {
        // The left join keeps the entry even if its calendar row is gone, leaving the joined
        // columns null; t2.creator is aliased to calendar_creator so it does not clash with the
        // entry's own creator from t1.*.
        String sql = "select t1.*,"
                + "t2.description,t2.creator as calendar_creator,t2.create_time,t2.type "
                + "from t_calendar_config t1 "
                + "left join t_calendar t2 on t2.id = t1.calendar_id "
                + "where t1.id = :id";
        Map params = new HashMap(1);
        params.put("id", id);

        return (PersonalCalendar) this.queryForBean(sql, params,
                PersonalCalendar.class);
    }

    public List getPersonalCalendars(Long calendarId) {
        String sql = "select t1.*,"
                + "t2.description,t2.creator as calendar_creator,t2.create_time,t2.type "
                + "from t_calendar_config t1 "
                + "left join t_calendar t2 on t2.id = t1.calendar_id "
                + "where t1.calendar_id = :calendarId "
                + "order by t1.add_time desc";
        Map params = new HashMap(1);
        params.put("calendarId", calendarId);

        return this.queryForBeanList(sql, -1, -1, params,
                PersonalCalendar.class);
    }

    public PersonalCalendar getPersonalCalendar(Long calendarId, String userId) {
        // Unlike the other entry lookups this one uses an inner join, so an entry whose calendar
        // row is missing is not found.
        String sql = "select t1.*,"
                + "t2.description,t2.creator as calendar_creator,t2.create_time,t2.type "
                + "from t_calendar_config t1 "
                + "inner join t_calendar t2 on t2.id = t1.calendar_id "
                + "where t2.id = :calendarId and t1.creator=:userId";
        Map params = new HashMap(2);
        params.put("calendarId", calendarId);
        params.put("userId", userId);

        return (PersonalCalendar) this.queryForBean(sql, params,
                PersonalCalendar.class);
    }

    public List getPersonalCalendars(String userId, Boolean isVisible) {
        // A null isVisible drops the filter; true or false is written into the SQL as a literal,
        // e.g. Boolean.FALSE gives "where t1.creator = :userId and visible=0 order by t1.add_time
        // desc".
        String sql = "select t1.*,"
                + "t2.description,t2.creator as calendar_creator,t2.create_time,t2.type "
                + "from t_calendar_config t1 "
                + "left join t_calendar t2 on t2.id = t1.calendar_id "
                + "where t1.creator = :userId"
                + (isVisible != null ? " and visible="
                        + (isVisible.booleanValue() ? 1 : 0) : "")
                + " order by t1.add_time desc";
        Map params = new HashMap(1);
        params.put("userId", userId);

        return this.queryForBeanList(sql, -1, -1, params,
                PersonalCalendar.class);
    }

    public List getPersonalCalendars(String userId, short calendarType) {
        // The t2.type condition drops entries whose calendar row is missing, so here the left join
        // returns the same rows as an inner join.
        String sql = "select t1.*,"
                + "t2.description,t2.creator as calendar_creator,t2.create_time,t2.type "
                + "from t_calendar_config t1 "
                + "left join t_calendar t2 on t2.id = t1.calendar_id "
                + "where t1.creator = :userId and t2.type=:type order by t1.add_time desc";
        Map params = new HashMap(1);
        params.put("userId", userId);
        params.put("type", new Short(calendarType));
        return this.queryForBeanList(sql, -1, -1, params,
                PersonalCalendar.class);
    }

    public List getAsynchronousGroupCalendars(String userId) {
        // Takes calendars owned by an organ the user belongs to in pf_user_organ_rel and joins the
        // user's own config row; t3.id is null keeps only the calendars the user has not added
        // yet. No type filter applies here.
        String sql = "select t1.* from t_calendar t1 left join pf_user_organ_rel t2 on t2.organ_id = t1.owner "
                + "left join t_calendar_config t3 on t3.creator=t2.user_id and t3.calendar_id=t1.id where t2.user_id = :userId "
                + "and t3.id is null";
        Map params = new HashMap(1);
        params.put("userId", userId);

        return this.queryForBeanList(sql, -1, -1, params, Calendar.class);
    }

    public List getStandardPersonalCalendars(String userId) {
        // Uses the same join as the other entry lists, limited to type 5, the type
        // getAsynchronousStandardCalendars also lists; the type filter makes the left join behave
        // as an inner join.
        String sql = "select t1.*,"
                + "t2.description,t2.creator as calendar_creator,t2.create_time,t2.type "
                + "from t_calendar_config t1 "
                + "left join t_calendar t2 on t2.id = t1.calendar_id "
                + "where t1.creator = :userId and t2.type=5 order by t1.add_time desc";
        Map params = new HashMap(1);
        params.put("userId", userId);

        return this.queryForBeanList(sql, -1, -1, params,
                PersonalCalendar.class);
    }

    public List getGroupPersonalCalendars(String userId, String organId) {
        // Returns the user's type 6 entries whose calendar is owned by organId, the same type and
        // owner test that getGroupCalendars applies.
        String sql = "select t1.*,"
                + "t2.description,t2.creator as calendar_creator,t2.create_time,t2.type "
                + "from t_calendar_config t1 "
                + "left join t_calendar t2 on t2.id = t1.calendar_id "
                + "where t1.creator = :userId and t2.type=6 and t2.owner=:groupId "
                + "order by t1.add_time desc";
        Map params = new HashMap(1);
        params.put("userId", userId);
        params.put("groupId", organId);

        return this.queryForBeanList(sql, -1, -1, params,
                PersonalCalendar.class);
    }

    public List getAsynchronousStandardCalendars(String userId) {
        // Returns type 5 calendars for which the user has no t_calendar_config row, found with not
        // in over that user's calendar_id values: the type 5 calendars that
        // getStandardPersonalCalendars would not return.
        String sql = "select * from t_calendar where type=5 and id not in ("
                + "select calendar_id from t_calendar_config where creator=:userId"
                + ")";
        Map params = new HashMap(1);
        params.put("userId", userId);

        return this.queryForBeanList(sql, -1, -1, params, Calendar.class);
    }

    public List getGroupCalendars(String organId) {
        // Returns every type 6 calendar owned by organId, whether or not any user has an entry for
        // it.
        String sql = "select * from t_calendar where type=6 and owner=:groupId";
        Map params = new HashMap(1);
        params.put("groupId", organId);

        return this.queryForBeanList(sql, -1, -1, params, Calendar.class);
    }
}
