/*
 * Sends requests through the shared DispatcherServlet, or calls ControllerProcess.invoke directly,
 * with the configuration taken from web/WEB-INF. The tests check the results: content written by
 * handlers, 404 for unknown modules and methods, view names changed by User-Agent, command beans
 * bound from request parameters, handlers taken from Groovy scripts in debug mode, and the
 * template servlet's forward and include paths. Jumps supplies handler methods that chain to other
 * methods through ModelAndMethod or a module.method map entry. The fixture is started once, and
 * the debug-mode test restores everything it changes.
 */
package com.syvatia.generic.base.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvatia.generic.base.test.auto.Student;
import com.syvatia.generic.base.test.auto.TUser;
import com.syvatia.generic.base.web.GenericTemplateSupportServlet;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.servlet.ModelAndView;

/** 请求经 DispatcherServlet、AJAXController 到 ControllerProcess, 配置取自 web/WEB-INF */
public class WebDispatchTest {

	/** 以类名为模块名的处理类 (ClassHandlerResolver) */
	public static class Jumps {
		public static boolean isInit = false;

		/**
		 * Names the method show and passes model a=1. The test expects invoke to return show's
		 * view with a still in the model.
		 */
		public ModelAndMethod go() {
			return new ModelAndMethod("show", Collections.singletonMap("a", "1"));
		}

		public ModelAndView show() {
			return new ModelAndView("jumps.show");
		}

		/**
		 * Wraps an existing ModelAndView and attaches a model map to it.
		 */
		public ModelAndMethod both() {
			ModelAndMethod mam = new ModelAndMethod(show());
			mam.setModelMap(Collections.singletonMap("a", "1"));
			return mam;
		}

		/**
		 * Chains to save, whose Student parameter is bound from the request. The test expects both
		 * a and student in the final model.
		 */
		public ModelAndMethod goSave() {
			return new ModelAndMethod("save", Collections.singletonMap("a", "1"));
		}

		/**
		 * The module.method entry points to user.hello. The test expects invoke to return null, k
		 * to appear as a request attribute, and hello's output to be in the response.
		 */
		public Map jump() {
			Map m = new HashMap();
			m.put("module.method", "user.hello");
			m.put("k", "v");
			return m;
		}

		/**
		 * No view is named, so the test expects the view name to be the module plus ".save".
		 */
		public Map save(Student s) {
			return Collections.singletonMap("student", s);
		}

		public Map check(Student s, BindException errors) {
			Map m = new HashMap();
			m.put("student", s);
			m.put("errors", errors);
			return m;
		}

		/**
		 * Takes the writer twice and returns null. WebTagsTest expects both writes, "ab", in the
		 * page.
		 */
		public Map twice(HttpServletResponse response) throws IOException {
			response.getWriter().print("a");
			response.getWriter().print("b");
			return null;
		}
	}

	/**
	 * The full class name serves as the module name, and WebTagsTest reuses it.
	 */
	static final String JUMPS = Jumps.class.getName();

	@BeforeClass
	public static void start() throws Exception {
		// Builds the fixture only once per JVM, but always resets ApplicationHelper to the root
		// context.
		WebAppFixture.start();
	}

	private MockHttpServletResponse get(String uri, String name) throws Exception {
		MockHttpServletRequest request = WebAppFixture.request(uri);
		// The name parameter is omitted when name is null, so hello prints "null".
		if (name != null) {
			request.addParameter("name", name);
		}
		return WebAppFixture.service(request);
	}

	@Test
	public void helloPrintsEscapedNameOrNull() throws Exception {
		// The name must come back HTML-escaped.
		assertEquals("hello,&lt;b&gt;", get("/user/hello.do", "<b>").getContentAsString());
		assertEquals("hello,null", get("/user/hello.do", null).getContentAsString());
	}

	@Test
	public void editAnswersJsonOfThreeUsers() throws Exception {
		String json = get("/user/edit.do", null).getContentAsString();
		assertTrue(json, json.startsWith("{\"resultObject\":[{"));
		// Splitting on the "username" key gives one more part than there are keys, so 3 keys mean
		// 3 users.
		assertEquals(3, json.split("\"username\"").length - 1);
		assertTrue(json, json.indexOf("\"username\":\"ann\"") > 0);
	}

	@Test
	public void indexAndUnknownModuleOrMethod() throws Exception {
		// The module URL without a method answers 200 with an empty body.
		MockHttpServletResponse index = get("/user.do", null);
		assertEquals(200, index.getStatus());
		assertEquals("", index.getContentAsString());
		assertEquals(404, get("/user/nope.do", null).getStatus());
		assertEquals(404, get("/nope/hello.do", null).getStatus());
	}

	@Test
	public void classNameModuleIsCreatedOnce() throws Exception {
		// A fully qualified class name works as a module, but the test expects a 404 for
		// java.lang.System.
		assertEquals("hello,Bo", get("/com.syvatia.generic.base.test.TestHandler/hello.do", "Bo").getContentAsString());
		assertEquals(404, get("/java.lang.System/getenv.do", null).getStatus());
		HandlerResolver resolver = WebAppFixture.controllerProcess().getHandlerResolver();
		// Two lookups must return the same instance, so the handler is created only once.
		assertSame(resolver.getHandlerObject(JUMPS, "go", null, null), resolver.getHandlerObject(JUMPS, "go", null, null));
	}

	@Test
	public void mainViewIsSwappedForIphone() throws Exception {
		assertEquals("/WEB-INF/jsp/user.main.jsp", get("/user/main.do", null).getForwardedUrl());
		MockHttpServletRequest request = WebAppFixture.request("/user/main.do");
		request.addHeader("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X)");
		// The iPhone User-Agent prefixes the view name with "iphone.", which changes the JSP from
		// user.main to iphone.user.main.
		assertEquals("/WEB-INF/jsp/iphone.user.main.jsp", WebAppFixture.service(request).getForwardedUrl());
	}

	@Test
	public void registerTakesTuserFromSession() throws Exception {
		MockHttpServletRequest request = WebAppFixture.request("/user/register.do");
		// The session is taken through ControllerProcess for this request, so the handler finds
		// the tuser seeded here. It is expected to set the address and expose the user as a
		// request attribute.
		HttpSession session = (HttpSession) WebAppFixture.controllerProcess().getHttpSession(request, new MockHttpServletResponse());
		session.setAttribute("tuser", new TUser(new Long(308), "admin", "secret", new Integer(1)));
		MockHttpServletResponse response = WebAppFixture.service(request);
		assertEquals("/WEB-INF/jsp/register.jsp", response.getForwardedUrl());
		assertEquals("new add", ((TUser) request.getAttribute("tuser")).getAddress());
	}

	@Test
	public void modelAndMethodAndModuleMethodJump() throws Exception {
		ControllerProcess cp = WebAppFixture.controllerProcess();
		MockHttpServletRequest request = WebAppFixture.request("/");
		// Calls the handler directly, bypassing the dispatcher, and returns the final
		// ModelAndView.
		ModelAndView mav = cp.invoke(JUMPS, "go", request, new MockHttpServletResponse());
		assertEquals("jumps.show", mav.getViewName());
		assertEquals("1", mav.getModel().get("a"));
		assertEquals("1", cp.invoke(JUMPS, "both", request, new MockHttpServletResponse()).getModel().get("a"));
		mav = cp.invoke(JUMPS, "goSave", request, new MockHttpServletResponse());
		assertEquals("1", mav.getModel().get("a"));
		assertNotNull(mav.getModel().get("student"));

		request.addParameter("name", "Cy");
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertNull(cp.invoke(JUMPS, "jump", request, response));
		assertEquals("v", request.getAttribute("k"));
		assertEquals("hello,Cy", response.getContentAsString());
	}

	@Test
	public void commandBeanBoundFromParameters() throws Exception {
		MockHttpServletRequest request = WebAppFixture.request("/");
		// The padding around " bo " is expected to be trimmed, and createTime to be parsed as
		// yyyy-MM-dd.
		request.addParameter("userName", " bo ");
		request.addParameter("age", "20");
		request.addParameter("createTime", "2010-05-06");
		ModelAndView mav = WebAppFixture.controllerProcess().invoke(JUMPS, "save", request, new MockHttpServletResponse());
		assertEquals(JUMPS + ".save", mav.getViewName());
		Student s = (Student) mav.getModel().get("student");
		assertEquals("bo", s.getUserName());
		assertEquals(new Integer(20), s.getAge());
		assertEquals("2010-05-06", new SimpleDateFormat("yyyy-MM-dd").format(s.getCreateTime()));

		// 最后一个参数 BindException: 绑定没有错时为 null, 出错时交给处理方法
		ControllerProcess cp = WebAppFixture.controllerProcess();
		mav = cp.invoke(JUMPS, "check", request, new MockHttpServletResponse());
		assertEquals(new Integer(20), ((Student) mav.getModel().get("student")).getAge());
		assertNull(mav.getModel().get("errors"));
		// Replaces the value of age with one that cannot be converted, so binding fails.
		request.setParameter("age", "twenty");
		mav = cp.invoke(JUMPS, "check", request, new MockHttpServletResponse());
		assertNotNull(((BindException) mav.getModel().get("errors")).getFieldError("age"));
		try {
			// save has no BindException parameter, so the binding error must be thrown instead.
			cp.invoke(JUMPS, "save", request, new MockHttpServletResponse());
			fail("age=twenty must not bind");
		} catch (ServletRequestBindingException e) {
		}
	}

	@Test
	public void debugModeTakesHandlerFromGroovyScript() throws Exception {
		ControllerProcess cp = WebAppFixture.controllerProcess();
		// Maps TestHandler to ScriptUserHandler.groovy under "script", resolved against
		// src/test/resources once the root path below is switched.
		WebControllerScriptObjectResolver resolver = new WebControllerScriptObjectResolver();
		resolver.setScriptPath("script");
		resolver.setHandlerMap(Collections.singletonMap("com.syvatia.generic.base.test.TestHandler", "ScriptUserHandler.groovy"));
		String rootPath = ApplicationHelper.getInstance().getRootPath();
		ApplicationHelper.getInstance().setRootPath(new File("src/test/resources").getAbsolutePath());
		cp.setClassResolver(resolver);
		// The script handler is used only in debug mode. The "script hello" result shows that the
		// user module maps to TestHandler.
		cp.setDebug(true);
		try {
			assertEquals("script hello,Di", get("/user/hello.do", "Di").getContentAsString());
		} finally {
			// Restores debug mode, the resolver and the root path so that later tests see the
			// normal handler.
			cp.setDebug(false);
			cp.setClassResolver(null);
			ApplicationHelper.getInstance().setRootPath(rootPath);
		}
	}

	@Test
	public void userAgentFilterBranches() {
		ModelAndViewFilter filter = WebAppFixture.controllerProcess().getModelAndViewFilter();
		MockHttpServletRequest android = WebAppFixture.request("/");
		android.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 13)");
		// The Android User-Agent also gets the "iphone." prefix, but the test expects jumps.show
		// and redirect: views to stay unchanged.
		assertEquals("iphone.register", filter.doFilter(android, null, new ModelAndView("register")).getViewName());
		assertEquals("jumps.show", filter.doFilter(android, null, new ModelAndView("jumps.show")).getViewName());
		assertEquals("redirect:register", filter.doFilter(android, null, new ModelAndView("redirect:register")).getViewName());
		MockHttpServletRequest desktop = WebAppFixture.request("/");
		desktop.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64)");
		assertEquals("register", filter.doFilter(desktop, null, new ModelAndView("register")).getViewName());
		// On desktop agents the view name is unchanged, and a null ModelAndView passes through as
		// null.
		assertNull(filter.doFilter(desktop, null, null));
	}

	@Test
	public void templateServletRendersRequestPathWithAttributes() throws Exception {
		GenericTemplateSupportServlet servlet = new GenericTemplateSupportServlet();
		MockServletConfig config = new MockServletConfig(WebAppFixture.servletContext, "template");
		// Names the view resolver bean that the servlet uses to turn the template path into a
		// view.
		config.addInitParameter("viewResolverName", "viewResolver");
		servlet.init(config);

		MockHttpServletRequest request = WebAppFixture.request("/app/hello.tpl");
		request.setContextPath("/app");
		request.setServletPath("/hello.tpl");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// The servlet path /hello.tpl is placed between the "/WEB-INF/jsp/" prefix and the ".jsp"
		// suffix, which is why the URL has two slashes.
		assertEquals("/WEB-INF/jsp//hello.tpl.jsp", response.getForwardedUrl());
		assertEquals("/app", request.getAttribute("contextPath"));

		// 在页面中 include 时, 模板名取被 include 的路径
		request = WebAppFixture.request("/app/user/main.do");
		// These include attributes take precedence over the outer request, so the template and the
		// contextPath come from the included path.
		request.setAttribute("javax.servlet.include.request_uri", "/inc/hello.tpl");
		request.setAttribute("javax.servlet.include.servlet_path", "/hello.tpl");
		request.setAttribute("javax.servlet.include.context_path", "/inc");
		response = new MockHttpServletResponse();
		servlet.service(request, response);
		assertEquals("/WEB-INF/jsp//hello.tpl.jsp", response.getIncludedUrl());
		assertEquals("/inc", request.getAttribute("contextPath"));
	}
}
