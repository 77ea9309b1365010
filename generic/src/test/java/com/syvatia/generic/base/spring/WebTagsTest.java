/*
 * Runs JSP tags against a MockPageContext built on the shared web fixture and checks their page
 * output. The tags cover controller output, theme links, shortened strings and displaytag paging,
 * and the tests also check the session and domain theme rules. run replaces request, response and
 * page after every call, so a test keeps a reference to an earlier object when it needs to inspect
 * it after a run. The fixture is started once per class, which also resets ApplicationHelper to
 * the root context.
 */
package com.syvatia.generic.base.spring;

import static org.junit.Assert.assertEquals;

import com.syvatia.generic.base.jdbc.GenericJdbcDAO;
import com.syvatia.generic.base.tag.CutStringTag;
import com.syvatia.generic.base.tag.DisplayPaginatedListTag;
import com.syvatia.generic.base.tag.ThemeTag;
import com.syvatia.generic.base.test.auto.TUser;
import com.syvatia.generic.base.theme.DomainThemeSupport;
import com.syvatia.generic.base.theme.Theme;
import com.syvatia.generic.base.theme.ThemeSupport;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.displaytag.pagination.PaginatedList;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockPageContext;

/** 标签在 MockPageContext 上的输出, 及风格的规则 */
public class WebTagsTest {

	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private MockPageContext page;

	@BeforeClass
	public static void start() throws Exception {
		WebAppFixture.start();
	}

	@Before
	public void setUp() {
		// The /app context path appears in every expected theme URL.
		request = WebAppFixture.request("/app/user/main.do");
		request.setContextPath("/app");
		response = new MockHttpServletResponse();
		// Set to UTF-8 so that getContentAsString decodes the Chinese text from CutStringTag
		// correctly.
		response.setCharacterEncoding("UTF-8");
		page = new MockPageContext(WebAppFixture.servletContext, request, response);
	}

	/** 运行标签, 返回页面输出 */
	private String run(TagSupport tag) throws Exception {
		// Binds the tag to the current page, since setUp replaces the page after each run.
		tag.setPageContext(page);
		tag.doStartTag();
		tag.doEndTag();
		page.getOut().flush();
		String out = response.getContentAsString();
		// Gives the next run a fresh request, response and page, so nothing written or set carries
		// over.
		setUp();
		return out;
	}

	@Test
	public void controllerTagContentInvokeAndRender() throws Exception {
		ControllerTag tag = new ControllerTag();
		request.addParameter("name", "Ann");
		tag.setModule("user");
		tag.setMethod("hello");
		// The "content" type writes the handler's output into the page.
		tag.setType("content");
		assertEquals("hello,Ann", run(tag));
		// 处理方法多次取 writer, 写的内容都在
		tag.setModule(WebDispatchTest.JUMPS);
		tag.setMethod("twice");
		assertEquals("ab", run(tag));

		tag.setModule(WebDispatchTest.JUMPS);
		tag.setMethod("go");
		tag.setType("invoke");
		// Kept because run replaces request. The "invoke" type is expected to leave model entries
		// such as a=1 as request attributes.
		MockHttpServletRequest invoked = request;
		run(tag);
		assertEquals("1", invoked.getAttribute("a"));

		MockHttpServletResponse rendered = response;
		tag.setModule("user");
		tag.setMethod("main");
		// With no type, the view is expected to be rendered by include into the kept response.
		tag.setType(null);
		run(tag);
		assertEquals("/WEB-INF/jsp/user.main.jsp", rendered.getIncludedUrl());

		// 页面的 writer 如 Jasper 一样先缓存: 标签前的文字须先于视图写出
		final BufferedWriter buffer = new BufferedWriter(response.getWriter());
		// flush writes only the buffer, so text that stays buffered shows up late unless the tag
		// flushes the page writer first.
		final JspWriter out = new MockJspWriter(buffer) {
			public void flush() throws IOException {
				buffer.flush();
			}
		};
		page = new MockPageContext(WebAppFixture.servletContext, request, response) {
			public JspWriter getOut() {
				return out;
			}
		};
		out.print("<p id=\"before\">");
		tag.setMethod("hello");
		// The earlier request was replaced, so there is no name parameter and hello prints "null"
		// after the text written before the tag.
		assertEquals("<p id=\"before\">hello,null", run(tag));
	}

	@Test
	public void themeTagLinksOfSessionTheme() throws Exception {
		ThemeTag tag = new ThemeTag();
		// Without src, the tag prints only the base path of the session theme.
		assertEquals("/app/themes/default/blue", run(tag));
		tag.setSrc("/style.css");
		tag.setMedia("screen");
		// A .css src gives a stylesheet link that carries the media attribute.
		assertEquals("<link rel=\"stylesheet\" rev=\"stylesheet\" type=\"text/css\" href=\"/app/themes/default/blue/style.css\""
				+ " media=\"screen\" />", run(tag));
		tag.setSrc("/js/menu.js?v=2");
		tag.setCharset("UTF-8");
		// A .js src gives a script tag that keeps the query string and carries the charset.
		assertEquals("<script type=\"text/javascript\" src=\"/app/themes/default/blue/js/menu.js?v=2\" charset=\"UTF-8\"></script>",
				run(tag));
	}

	@Test
	public void cutStringCountsWideCharsTwice() throws Exception {
		CutStringTag tag = new CutStringTag();
		tag.setSrc(" ");
		// Blank input is expected to produce no output.
		assertEquals("", run(tag));
		tag.setSrc("<b>用户</b>管理的首页");
		tag.setLength(10);
		tag.setEscapeHtml(true);
		// The tags are gone from the output. Wide characters count 2, so the limit of 10 keeps 5
		// of them and adds an ellipsis.
		assertEquals("用户管理的…", run(tag));
		tag.setSrc("abc");
		// Three narrow characters fit within the limit of 10, so the text is unchanged.
		assertEquals("abc", run(tag));
	}

	@Test
	public void paginatedListFromDaoPage() throws Exception {
		GenericJdbcDAO dao = (GenericJdbcDAO) WebAppFixture.root.getBean("genericJdbcDAO");
		// The paged query comes from the web app's DAO and data. The test expects 4 rows in total
		// and carl first on page 2.
		request.setAttribute("userPage", dao.getBeanPaginationSupport("select * from t_user order by id", null, 2, 2, null,
				TUser.class));
		DisplayPaginatedListTag tag = new DisplayPaginatedListTag();
		tag.setName("users");
		tag.setValue("userPage");
		// Kept because run replaces page, and the tag stores its PaginatedList as the page
		// attribute "users".
		MockPageContext used = page;
		run(tag);
		PaginatedList list = (PaginatedList) used.getAttribute("users");
		assertEquals(4, list.getFullListSize());
		assertEquals(2, list.getObjectsPerPage());
		assertEquals(2, list.getPageNumber());
		assertEquals("carl", ((TUser) list.getList().get(0)).getUsername());
	}

	@Test
	public void sessionThemeDefaultThenOverride() {
		ThemeSupport themes = (ThemeSupport) WebAppFixture.root.getBean("themeSupport");
		Theme blue = new Theme("default", "blue");
		// With nothing set on the session, the default blue theme is expected.
		assertEquals(blue, themes.getTheme(request));
		themes.setTheme(request, new Theme("default", "red"));
		assertEquals(new Theme("default", "red"), themes.getTheme(request));
		// A new request has no session theme, so the red override applies only to the first
		// request.
		assertEquals(blue, themes.getTheme(WebAppFixture.request("/")));
	}

	@Test
	public void domainThemeMapWithDefault() {
		DomainThemeSupport themes = new DomainThemeSupport();
		themes.setDomainThemeMap(Collections.singletonMap("a.example.com", new Theme("a", "green")));
		themes.setDefaultTheme(new Theme("default", "blue"));
		request.setServerName("a.example.com");
		assertEquals(new Theme("a", "green"), themes.getTheme(request));
		request.setServerName("b.example.com");
		// A server name that is not in the map falls back to the default theme.
		assertEquals(new Theme("default", "blue"), themes.getTheme(request));
	}
}
