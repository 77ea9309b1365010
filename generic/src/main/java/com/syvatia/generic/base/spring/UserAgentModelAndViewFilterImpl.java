/*
 * Rewrites a Spring ModelAndView's view name according to the request's User-Agent header. A view
 * is switched to an "iphone."-prefixed variant only when its name is in the configured list and
 * the lowercased header contains one of the checked platform words. Any other model and view is
 * returned as given.
 */
package com.syvatia.generic.base.spring;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public class UserAgentModelAndViewFilterImpl implements ModelAndViewFilter {
	private static final Logger log = LoggerFactory.getLogger(UserAgentModelAndViewFilterImpl.class);
	private static final String USERAGENT_HEADER_NAME="User-Agent";
	/**
	 * Names of views that may be rewritten, matched exactly against the view name; setViews turns
	 * null into an empty list so the contains check never sees null.
	 */
	private List views=new ArrayList();
	/* (non-Javadoc)
	 * @see com.syvatia.generic.base.spring.ModelAndViewFilter#doFilter(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, org.springframework.web.servlet.ModelAndView)
	 */
	public ModelAndView doFilter(HttpServletRequest request,
			HttpServletResponse response, ModelAndView mav) {
		if(mav==null||(mav.getViewName()==null)){
			return mav;
		}
		String viewName=mav.getViewName();
		// Names with a colon, such as "redirect:/home", are left alone so a prefix cannot break
		// that syntax.
		if(viewName.indexOf(":")>=0){
			return mav;
		}
		if(!views.contains(viewName)) {
			return mav;
		}
		// A missing header becomes "" through trimToEmpty, so no branch matches and the view stays
		// unchanged; lowercasing lets "iPhone" match "iphone".
		String userAgent= StringUtils.trimToEmpty(request.getHeader(USERAGENT_HEADER_NAME)).toLowerCase();
		log.debug("user agent:{}", userAgent);
		if(userAgent.indexOf("iphone")>=0){
			// Example: view "home" with agent "Mozilla/5.0 (iPhone; ...)" becomes "iphone.home".
			mav.setViewName(new StringBuffer().append("iphone.").append(viewName).toString());
		}
		else if(userAgent.indexOf("android")>=0){
			mav.setViewName(new StringBuffer().append("iphone.").append(viewName).toString());
		}
		return mav;
	}
	public List getViews() {
		return views;
	}
	public void setViews(List views) {
		this.views = views;
		if(this.views==null){
			this.views=new ArrayList();
		}
		if(log.isDebugEnabled()){
			StringBuffer buf=new StringBuffer();
			Iterator it=this.views.iterator();
			while(it.hasNext()){
				// Each name gets a leading comma, so ["a","b"] logs ",a,b".
				buf.append(",").append((String)it.next());
			}
			log.debug("views: {}",buf.toString());
		}
	}

}
