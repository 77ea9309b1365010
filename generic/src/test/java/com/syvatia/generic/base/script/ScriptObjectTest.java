/*
 * Loads one Spring context for the whole class from web/WEB-INF/config/spring.xml, relative to the
 * working directory, and shares it among the tests. The tests check that a script-backed DAO is
 * wired to the context's shared beans, that a compiled class copied under a temporary web root
 * loads through the script resolver, and that a missing script raises LoadScriptObjectException.
 * The class-file test changes the global ApplicationHelper root path and restores it in finally.
 */
package com.syvatia.generic.base.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvatia.generic.base.jdbc.AbstractJdbcDAO;
import com.syvatia.generic.base.spring.ApplicationHelper;
import com.syvatia.generic.base.test.TestDAO;
import com.syvatia.generic.base.test.TestDAOImpl;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/** NewTest 的 config/spring.xml 中的脚本DAO, web根目录下的 .class 脚本, 缺少的脚本 */
public class ScriptObjectTest {

	private static ApplicationContext context;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void loadContext() {
		context = new FileSystemXmlApplicationContext("web/WEB-INF/config/spring.xml");
	}

	@Test
	public void groovyDAOScriptFromWorkingFolderWeb() {
		AbstractJdbcDAO dao = (AbstractJdbcDAO) context.getBean("testDAO");
		// assertSame requires the DAO to hold the same bean instances, not equal copies.
		assertSame(context.getBean("dataSource"), dao.getDataSource());
		assertSame(context.getBean("sqlHelper"), dao.getSqlHelper());
		assertSame(context.getBean("idGenerator"), dao.getIdGenerator());
		List rows = (List) ((TestDAO) dao).getList();
		// Only the last row's username is checked, which is expected to be admin.
		assertEquals("admin", ((Map) rows.get(rows.size() - 1)).get("username"));
	}

	@Test
	public void classScriptFromWebRootLoadsUnderNewName() throws Exception {
		// Creates the nested WEB-INF/script/dao folders under the temporary root.
		File dir = tmp.newFolder("WEB-INF", "script", "dao");
		// Copies the compiled TestDAOImpl from target/classes, so the module must be compiled and
		// the tests run from its folder.
		FileUtils.copyFile(new File("target/classes/com/syvatia/generic/base/test/TestDAOImpl.class"),
				new File(dir, "TestDAOImpl.class"));
		// Points the resolver at the temporary root. It is reset to null in finally so other tests
		// use the default root again.
		ApplicationHelper.getInstance().setRootPath(tmp.getRoot().getPath());
		try {
			ScriptObjectResolver r = (ScriptObjectResolver) context.getBean("scriptDAOResolver");
			TestDAO dao = (TestDAO) r.getObject("TestDAOImpl.class");
			// The loaded class is expected to carry a name of TestDAOImpl_ plus a suffix, so it
			// does not clash with the TestDAOImpl already on the class path.
			assertTrue(dao.getClass().getName().startsWith(TestDAOImpl.class.getName() + "_"));
			assertEquals(((TestDAO) context.getBean("classTestDAO")).getList(), dao.getList());
		} finally {
			ApplicationHelper.getInstance().setRootPath(null);
		}
	}

	@Test
	public void missingScript() {
		// Built outside the context with no root path set, so the file path is resolved from the
		// default web folder.
		SimpleScriptObjectResolverImpl r = new SimpleScriptObjectResolverImpl();
		r.setScriptPath("/WEB-INF/script/test");
		try {
			r.getObject("Missing.groovy");
			fail();
		} catch (LoadScriptObjectException e) {
			// The exception reports the full resolved file name, ending under
			// web/WEB-INF/script/test.
			assertTrue(e.getScriptFileName().endsWith("web/WEB-INF/script/test/Missing.groovy"));
		}
	}
}
