/*
 * Checks that the user controller's main action, run through the shared test base, picks the view
 * named user.main.
 */
package com.syvatia.generic.base.test;

import org.springframework.web.servlet.ModelAndView;

/** 由 config/spring-test.xml 的 controllerProcess 调用 user.main */
public class UserControllerTest extends ControllerTestBase {

	public void testUserMain() throws Exception {
		ModelAndView mv = (ModelAndView) invokeController("user", "main", null);
		assertEquals("user.main", mv.getViewName());
	}
}
