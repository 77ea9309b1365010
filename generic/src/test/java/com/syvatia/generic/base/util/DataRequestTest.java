/*
 * Tests the parsers that turn paging, sorting and filter parameters into a DataRequest, and the
 * SQL fragments it builds. The first test fills an in-memory H2 table in Oracle mode and pages a
 * query through GenericJdbcDAO into TUser beans. It then adapts that page to a displaytag
 * paginated list. The second test checks page start offsets, column-name conversion, and that sort
 * and filter names with unsafe characters are dropped.
 */
package com.syvatia.generic.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvatia.generic.base.jdbc.GenericJdbcDAO;
import com.syvatia.generic.base.jdbc.OracleSqlHelper;
import com.syvatia.generic.base.tag.PaginatedListImpl;
import com.syvatia.generic.base.test.auto.TUser;

import java.util.HashMap;
import java.util.Map;

import org.displaytag.properties.SortOrderEnum;
import org.displaytag.util.ParamEncoder;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;

public class DataRequestTest {

	@Test
	public void jmesaLimitPagesAGenericJdbcDaoQuery() throws Exception {
		GenericJdbcDAO dao = new GenericJdbcDAO();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the separate connections
		// this data source opens. Oracle mode accepts number and varchar2 and matches the Oracle
		// SQL helper.
		dao.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:datarequest;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", ""));
		dao.setSqlHelper(new OracleSqlHelper());
		// Must be called after the data source and helper are set, before any query.
		dao.afterPropertiesSet();
		dao.update("create table t_user (id number(19), username varchar2(50), password varchar2(50),"
				+ " sex number(2), address varchar2(100))");
		String[] names = { "ann", "bob", "joanna", "hannah", "anders" };
		for (int i = 0; i < names.length; i++) {
			dao.update("insert into t_user (id, username) values (?, ?)", new Object[] { new Long(i + 1), names[i] });
		}
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The users_ prefix ties the parameters to that table id: page 2, 2 rows per page, a
		// username filter, and two sorts ordered by their index.
		request.addParameter("users_p_", "2");
		request.addParameter("users_mr_", "2");
		request.addParameter("users_f_username", "an");
		request.addParameter("users_s_0_id", "desc");
		request.addParameter("users_s_1_sex", "asc");
		DataRequest dr = JMesaDataRequestParser.parser(request, "users");
		assertEquals(" order by id desc  , sex asc ", dr.getOrderSql());
		Map params = new HashMap();
		String sql = "select * from t_user" + dr.getFilterSql(params) + dr.getOrderSql();
		// The filter "an" keeps ann, joanna, hannah and anders, 4 rows. Ordered by id desc they
		// run 5,4,3,1, so page 2 of size 2 holds joanna (3) and ann (1). Sex is null everywhere
		// and does not change the order.
		PaginationSupport ps = dao.getBeanPaginationSupport(sql, null, dr, params, TUser.class);
		assertEquals(4, ps.getTotalCount());
		assertEquals(2, ps.getItems().size());
		assertEquals("joanna", ((TUser) ps.getItems().get(0)).getUsername());
		assertEquals("ann", ((TUser) ps.getItems().get(1)).getUsername());

		PaginatedListImpl list = new PaginatedListImpl(ps);
		list.setSort(dr);
		assertEquals(2, list.getPageNumber());
		assertEquals("id", list.getSortCriterion());
		assertEquals(SortOrderEnum.DESCENDING, list.getSortDirection());
	}

	@Test
	public void displaytagAndPageParameters() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("page", "3");
		request.addParameter("sort", "userName");
		request.addParameter("dir", "DESC");
		request.addParameter(new ParamEncoder("row").encodeParameterName("p"), "4");
		// Start is a zero-based offset: (3-1)*10 = 20.
		assertEquals(20, GenericDataRequestParser.parser(request, 10).getStart());
		// parser2 reads the displaytag-encoded page parameter for table row, value 4, so (4-1)*10
		// = 30.
		assertEquals(30, DisplayDataRequestParser.parser2(request, "row", 10).getStart());
		DataRequest dr = DisplayDataRequestParser.parser(request, 10);
		assertEquals(3, dr.getCurrentPage());
		// The camel-case property userName becomes column user_name and DESC is lowercased.
		assertEquals(" order by user_name desc ", dr.getOrderSql());

		request.setParameter("sort", "id;drop table t_user");
		request.setParameter("dir", "");
		// A sort name containing a semicolon yields no order clause at all.
		assertNull(DisplayDataRequestParser.parser(request, 10).getOrderSql());
		request.setParameter("sort", "id");
		// With an empty direction the sort falls back to asc.
		assertEquals(" order by id asc ", DisplayDataRequestParser.parser(request, 10).getOrderSql());

		Map params = new HashMap();
		dr.addFilter("username", " ");
		dr.addFilter("id;1=1", "1");
		// Both filters are ignored: one has a blank value and the other has an unsafe name, so no
		// SQL is built and no parameter is bound.
		assertNull(dr.getFilterSql(params));
		assertTrue(params.isEmpty());
	}
}
