/*
 * Runs GenericJdbcDAO against an in-memory H2 database in Oracle mode, with a sequence ID
 * generator. setUp wires the DAO, rebuilds the t_user, t_student and t_note tables and the
 * t_user_seq sequence before every test, and seeds users 301 to 307, one student and one note. The
 * tests then cover mapping rows to beans, including several beans per row, paging with a total
 * count, and updates bound from maps, beans and typed parameters, among them CLOB columns.
 */
package com.syvatia.generic.base.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvatia.generic.base.test.auto.Student;
import com.syvatia.generic.base.test.auto.TUser;
import com.syvatia.generic.base.util.PaginationSupport;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class GenericJdbcDAOTest {

	private GenericJdbcDAO dao;

	@Before
	public void setUp() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so its objects
		// stay across tests in the same JVM.
		DriverManagerDataSource ds = new DriverManagerDataSource(
				"jdbc:h2:mem:jdbcdao;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		SequenceIDGenerator idGenerator = new SequenceIDGenerator();
		idGenerator.setDataSource(ds);
		dao = new GenericJdbcDAO();
		dao.setDataSource(ds);
		dao.setSqlHelper(new OracleSqlHelper());
		dao.setIdGenerator(idGenerator);
		// Runs only after the data source, SQL helper and ID generator are set.
		dao.afterPropertiesSet();
		// Because the database outlives each test, every object is dropped so that each test
		// starts from the same seed data.
		dao.update("drop all objects");
		dao.update("create table t_user (id number(19) primary key, username varchar2(50), password varchar2(50),"
				+ " sex number(2), address varchar2(100))");
		dao.update("create table t_student (user_id number(10), user_name varchar2(50), age number(3),"
				+ " create_time date, user_comment clob)");
		dao.update("create table t_note (id number(19), user_id number(19), title varchar2(50))");
		// Starts at 500, which updatesByBeanAndSequenceId expects as the first generated ID.
		dao.update("create sequence t_user_seq start with 500");
		// Seeds ids 301 to 307, with username "u"+i and password "p"+i. The paging test relies on
		// there being exactly 7 rows.
		for (int i = 1; i <= 7; i++) {
			dao.update("insert into t_user (id, username, password) values (?, ?, ?)",
					new Object[] { new Long(300 + i), "u" + i, "p" + i });
		}
		// Only user 302 has a student row. Its age is left NULL and its comment is empty.
		dao.update("insert into t_student (user_id, user_name, create_time) values (302, 'Ann', sysdate)");
		dao.update("insert into t_note values (1, 303, 'n1')");
	}

	@Test
	public void beanQueryAndClobUpdateByMap() {
		String sql = "select * from t_student where user_id=302";
		Student s = (Student) dao.queryForBean(sql, null, Student.class);
		assertEquals("Ann", s.getUserName());
		assertEquals(new Integer(302), s.getUserId());
		assertTrue(s.getCreateTime() != null);
		// NULL 的 age 列给包装类型的属性 null, 不是 0
		assertNull(s.getAge());

		// Builds a 6000-character text so that the round trip covers a long CLOB value.
		char[] cs = new char[6000];
		Arrays.fill(cs, 'x');
		String text = new String(cs);
		Map params = new HashMap();
		params.put("userId", s.getUserId());
		params.put("userComment", text);
		// The SQL placeholder is written :userCommentisClob while the map key is userComment. The
		// test expects one row updated and the full text read back.
		assertEquals(1, dao.update("update t_student set user_comment=:userCommentisClob where user_id=:userId", params));
		assertEquals(text, ((Student) dao.queryForBean(sql, null, Student.class)).getUserComment());
		// queryForMap is expected to return the CLOB as a String under the lowercase column name.
		assertEquals(text, dao.queryForMap(sql, null).get("user_comment"));
	}

	@Test
	public void manyBeanQueries() {
		// Each alias prefix before $ names the bean that receives the value, so password goes to
		// Student.userName. The result array follows the order of the class array.
		Object[] objs = dao.queryForManyBean(
				"select password as student$user_name,username as tuser$username from t_user where id=302", null,
				new Class[] { TUser.class, Student.class });
		assertEquals("u2", ((TUser) objs[0]).getUsername());
		assertEquals("p2", ((Student) objs[1]).getUserName());
		// Unprefixed aliases such as userid and username are expected to reach userId and
		// userName, so the match ignores case.
		Student s = (Student) dao.queryForManyBean("select user_id as userid, user_name as username, age from t_student",
				null, new Class[] { Student.class })[0];
		assertEquals(new Integer(302), s.getUserId());
		assertEquals("Ann", s.getUserName());

		// Both tables have an id column. With -1 for both paging arguments, every row is returned,
		// and each bean is expected to receive its own table's id (1 for the note, 303 for the
		// user).
		List rows = dao.queryForManyBeanList("select * from t_note t1 left join t_user t2 on t2.id = t1.user_id",
				-1, -1, null, new Class[] { Note.class, TUser.class });
		Object[] row = (Object[]) rows.get(0);
		assertEquals(new Long(1), ((Note) row[0]).getId());
		assertEquals(new Long(303), ((TUser) row[1]).getId());
		assertEquals("u3", ((TUser) row[1]).getUsername());
	}

	@Test
	public void pagedBeanQueryWithCount() {
		String sql = "select * from t_user order by id";
		// With both paging arguments set to 3, the page holds the fourth to sixth rows by id (304
		// to 306). getCurrentIndex reports 2, and getTotalCount still counts all 7 rows.
		PaginationSupport ps = dao.getBeanPaginationSupport(sql, null, 3, 3, null, TUser.class);
		assertEquals(7, ps.getTotalCount());
		assertEquals(2, ps.getCurrentIndex());
		List items = ps.getItems();
		assertEquals(3, items.size());
		assertEquals(new Long(304), ((TUser) items.get(0)).getId());
		assertEquals(new Long(306), ((TUser) items.get(2)).getId());
		// The -1, -1 arguments return the whole list of 7 rows.
		assertEquals(7, dao.queryForBeanList(sql, -1, -1, null, TUser.class).size());
	}

	@Test
	public void updatesByBeanAndSequenceId() {
		// The first value from t_user_seq is its start of 500.
		TUser u = new TUser(new Long(dao.getIdGenerator().nextLongValue("t_user_seq")), "new", "pw", new Integer(1));
		String insert = "insert into t_user (id, username, password, sex) values (:id, :username, :password, :sex)";
		dao.updateByBean(insert, u);
		assertEquals(500L, u.getId().longValue());
		// Inserts ids 601 and 602 in one batch. The null sex of the first bean must bind as SQL
		// NULL.
		dao.updateBatchByBean(insert, Arrays.asList(new TUser[] { new TUser(new Long(601), "a", "b", null),
				new TUser(new Long(602), "c", "d", new Integer(2)) }));
		Map params = new HashMap();
		params.put("min", new Integer(500));
		// Counts ids 500, 601 and 602, which are 3 rows.
		assertEquals(3, dao.queryForInt("select count(*) from t_user where id >= :min", params));
		TUser read = (TUser) dao.queryForBean2("select * from t_user where id=?", TUser.class, new Long(601));
		assertEquals("b", read.getPassword());

		Student s = new Student(new Integer(302), "Ann", null);
		s.setUserComment("by bean");
		dao.updateByBean("update t_student set user_comment=:userCommentisClob where user_id=:userId", s);
		String sql = "select user_comment from t_student where user_id=302";
		assertEquals("by bean", dao.queryForMap(sql, null).get("user_comment"));
		// The explicit CLOB and INTEGER types decide how the two positional values are bound.
		dao.update("update t_student set user_comment=? where user_id=?", new Object[] { "typed", new Integer(302) },
				new int[] { Types.CLOB, Types.INTEGER });
		assertEquals("typed", dao.queryForMap(sql, null).get("user_comment"));
	}
}
