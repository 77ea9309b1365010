/*
 * Checks that a handler method taking a User receives the thread's current user. A
 * ControllerProcess gets an application context holding DefaultLoginUserHandlerFactory under the
 * bean name loginUserHandlerFactory. It also gets one parameter handler that maps User to that
 * bean name, and one handler class. After the current user is set on this thread, the handler
 * method is invoked by module and method name, and the model must hold that very instance.
 */
package com.alnerex.egov.generic.web;

import static org.junit.Assert.assertSame;

import com.alnerex.egov.generic.User;
import com.alnerex.egov.generic.UserHelper;
import com.syvatia.generic.base.spring.BeanHandler;
import com.syvatia.generic.base.spring.ControllerProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

/** 参数类型 User 交给 DefaultLoginUserHandlerFactory, 处理方法得到当前登录用户 */
public class DefaultLoginUserHandlerFactoryTest {

    public static class CalendarHandler {
        /**
         * The invoke below uses this same module name, calendar.
         */
        public static String moduleName = "calendar";

        /**
         * Puts the received user into the model under the key user, which the assertion reads.
         */
        public Map mine(User user) {
            Map model = new HashMap();
            model.put("user", user);
            return model;
        }
    }

    @Test
    public void handlerMethodGetsCurrentUser() throws Exception {
        StaticApplicationContext context = new StaticApplicationContext();
        context.registerSingleton("loginUserHandlerFactory", DefaultLoginUserHandlerFactory.class);
        context.refresh();
        ControllerProcess process = new ControllerProcess();
        process.setApplicationContext(context);
        // 同参数配置文件的一行: com.alnerex.egov.generic.User=loginUserHandlerFactory
        BeanHandler userParameter = new BeanHandler();
        userParameter.setClassz(User.class);
        userParameter.setName("loginUserHandlerFactory");
        List parameters = new ArrayList();
        parameters.add(userParameter);
        process.setBeanParameterHandlers(parameters);
        BeanHandler handler = new BeanHandler();
        handler.setClassz(CalendarHandler.class);
        List handlers = new ArrayList();
        handlers.add(handler);
        process.setBeanHandlers(handlers);
        // Called after every setter, as Spring does once properties are injected.
        process.afterPropertiesSet();

        User ann = new User();
        ann.setUserId("ann");
        // invoke runs on this thread, so it sees this user.
        UserHelper.setCurrentUser(ann);
        try {
            ModelAndView mv = process.invoke("calendar", "mine", new MockHttpServletRequest(), new MockHttpServletResponse());
            assertSame(ann, mv.getModel().get("user"));
        } finally {
            // Cleared in finally so the user does not stay on this thread for later tests.
            UserHelper.setCurrentUser(null);
        }
    }
}
