/*
 * Checks that both callback DAOs run their callback against a working template. Each test reads
 * the preloaded row and inserts a new one, which plain JDBC then confirms. Both tests share one
 * in-memory H2 database created once for the class.
 */
package com.syvatia.generic.base;

import static org.junit.Assert.assertEquals;

import com.syvatia.generic.base.hibernate.GenericHibernateDAO;
import com.syvatia.generic.base.hibernate.HibernateCallBack;
import com.syvatia.generic.base.ibatis.GenericIbatisDAO;
import com.syvatia.generic.base.ibatis.IbatisCallBack;
import com.syvatia.generic.base.test.auto.TUser;

import java.util.Properties;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;
import org.springframework.orm.ibatis.SqlMapClientTemplate;

import com.ibatis.sqlmap.client.SqlMapClient;

/** GenericHibernateDAO 与 GenericIbatisDAO 在 H2 上以回调读写 t_user */
public class OrmDAOTest {

	private static DriverManagerDataSource ds;
	private static JdbcTemplate jt;

	@BeforeClass
	public static void createTable() {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, and
		// Oracle mode accepts the number and varchar2 columns.
		ds = new DriverManagerDataSource("jdbc:h2:mem:ormdao;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		jt = new JdbcTemplate(ds);
		jt.execute("create table t_user (id number(19) primary key, username varchar2(50), password varchar2(50),"
				+ " sex number(2), address varchar2(100))");
		// Row 308 is the fixture that both tests read back; they insert different ids, 401 and
		// 402, so their order does not matter.
		jt.execute("insert into t_user (id, username, sex) values (308, 'Ann', 1)");
	}

	@Test
	public void hibernateCallback() throws Exception {
		LocalSessionFactoryBean sf = new LocalSessionFactoryBean();
		sf.setDataSource(ds);
		sf.setMappingResources(new String[] { "TUser.hbm.xml" });
		Properties p = new Properties();
		p.setProperty("hibernate.dialect", "org.hibernate.dialect.Oracle10gDialect");
		sf.setHibernateProperties(p);
		// No container runs, so each factory bean is initialised by hand before its product is
		// taken; the mapping file comes from the classpath.
		sf.afterPropertiesSet();
		GenericHibernateDAO dao = new GenericHibernateDAO();
		dao.setSessionFactory((SessionFactory) sf.getObject());
		dao.afterPropertiesSet();
		// Eager flush writes the save to the database when the template call ends, so the JDBC
		// query below can see row 401.
		dao.getHibernateTemplate().setFlushMode(HibernateTemplate.FLUSH_EAGER);
		TUser u = (TUser) dao.execute(new HibernateCallBack() {
			public Object execute(HibernateTemplate ht) {
				ht.save(new TUser(new Long(401), "Bob", "pw", new Integer(0)));
				return ht.get(TUser.class, new Long(308));
			}
		});
		assertEquals("Ann", u.getUsername());
		assertEquals("Bob", jt.queryForObject("select username from t_user where id=401", String.class));
	}

	@Test
	public void ibatisCallback() throws Exception {
		SqlMapClientFactoryBean sf = new SqlMapClientFactoryBean();
		sf.setConfigLocation(new ClassPathResource("sql-map-config.xml"));
		sf.setDataSource(ds);
		sf.afterPropertiesSet();
		GenericIbatisDAO dao = new GenericIbatisDAO();
		dao.setSqlMapClient((SqlMapClient) sf.getObject());
		dao.afterPropertiesSet();
		TUser u = (TUser) dao.execute(new IbatisCallBack() {
			public Object execute(SqlMapClientTemplate it) {
				it.insert("insertTUser", new TUser(new Long(402), "Cy", "pw", new Integer(1)));
				// The statement names must match those in the SQL map loaded from
				// sql-map-config.xml.
				return it.queryForObject("getTUser", new Long(308));
			}
		});
		assertEquals("Ann", u.getUsername());
		// The fixture row's sex value of 1 checks that a numeric column is mapped.
		assertEquals(new Integer(1), u.getSex());
		assertEquals("Cy", jt.queryForObject("select username from t_user where id=402", String.class));
	}
}
