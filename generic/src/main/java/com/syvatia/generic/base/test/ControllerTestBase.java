/*
 * A base for controller tests that calls a controller through the "controllerProcess" bean with
 * mock servlet objects. invokeController builds a POST request to "/", copies the given parameters
 * onto it, pairs it with a fresh mock response and returns whatever invoke returns. TestWebHelper
 * roots the mock servlet context at the web folder under the working directory.
 */
package com.syvatia.generic.base.test;

import com.syvatia.generic.base.spring.ControllerProcess;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 测试控制器的基类，通过模拟的请求和响应调用控制器方法。
 */
public abstract class ControllerTestBase extends TestBase{
   

	/**
	 * The bean is fetched through TestBase's getBean on each call.
	 */
	protected ControllerProcess getControllerProcess() {
		return (ControllerProcess) getBean("controllerProcess");
	}

	/**
	 * Calls super so TestBase's own setup still runs.
	 */
	protected void onSetUp() throws Exception{
		super.onSetUp();
		
	}
	
	protected Object invokeController(String moduleName,String methodName,Map params)throws Exception{
		TestWebHelper twh = new TestWebHelper();
		MockHttpServletRequest request = twh.getMockHttpServletRequest("POST", "/");
		MockHttpServletResponse response = twh.getMockHttpServletResponse();
		if(params != null){
			Iterator it = params.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry en = (Map.Entry)it.next();
				// Keys and values must be Strings or the casts throw. Each key is set as a single
				// parameter value, and null params adds none.
				request.setParameter((String) en.getKey(),(String) en.getValue());
			}
		}
		Object obj = this.getControllerProcess().invoke(moduleName, methodName, request, response);
		return obj;
	}
	
    static class TestWebHelper{
        MockServletContext servletContext;
        MockServletConfig servletConfig;
        
        MockHttpServletRequest request;
        MockHttpServletResponse response;
        MockMultipartHttpServletRequest multipartServletRequest;
        
        public TestWebHelper(){
            File dir = new File("");
            // new File("") resolves to the working directory, so tests must run from the folder
            // that contains web for resources to resolve.
            servletContext = new MockServletContext("file://" + dir.getAbsolutePath() + "/web");
            servletConfig = new MockServletConfig(servletContext,"mock servlet");
        }
        
        /**
         * Each call replaces the stored request, so the fields hold only the latest mock objects.
         */
        public MockHttpServletRequest getMockHttpServletRequest(String method,String uri){
            request = new MockHttpServletRequest(servletContext,method,uri);
            return request;
        }
        
        public MockHttpServletResponse getMockHttpServletResponse(){
            response = new MockHttpServletResponse();
            return response;
        }
        
        public MockMultipartHttpServletRequest getMockMultipartHttpServletRequest(){
            multipartServletRequest = new MockMultipartHttpServletRequest();
            return multipartServletRequest;
        }
    }
}
