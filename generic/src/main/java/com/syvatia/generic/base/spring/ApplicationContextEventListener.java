/*
 * Registers application contexts with the shared ApplicationHelper once they have finished
 * refreshing.
 */
package com.syvatia.generic.base.spring;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Title: ApplicationContextEventListener
 * Description: 对applicationContext的事件监听, 只有在context加载完成后才会加入到applicationhelper中。
 */
public class ApplicationContextEventListener implements ApplicationListener {
	private static final Logger log = Logger.getLogger(ApplicationContextEventListener.class);

	/**
     * 事件处理
     */
    public void onApplicationEvent(ApplicationEvent event) {
        // Only refresh events count and all other events are ignored; each refresh, including a
        // repeated one of the same context, triggers another add call.
        if (event instanceof ContextRefreshedEvent) {
        	ContextRefreshedEvent cse = (ContextRefreshedEvent)event;
        	log.info("app help add application context:" + cse.getApplicationContext());
        	ApplicationHelper.getInstance().addApplicationContext(cse.getApplicationContext());
        }
    }
}
