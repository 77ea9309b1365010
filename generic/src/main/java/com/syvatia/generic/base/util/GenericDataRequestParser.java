/*
 * Builds a DataRequest holding only paging, read from one named page parameter.
 */
package com.syvatia.generic.base.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericDataRequestParser {

	private static final Logger log=LoggerFactory.getLogger(GenericDataRequestParser.class);
	public static DataRequest parser(HttpServletRequest request,String pageName,int num){
		DataRequest dr=new DataRequest(num);
		int page=0;
		String pageStr=StringUtils.trimToNull(request.getParameter(pageName));
		if(pageStr!=null){
			try {
				page=Integer.parseInt(pageStr);
			} catch (NumberFormatException e) {
			}
		}
		// Bad or missing input falls back to page 1. For example, page "0" with num 20 gives page
		// 1, start 0, and page "4" gives start 60.
		if(page<1) page=1;
		int start=(page-1)*num;
		dr.setCurrentPage(page);
		dr.setNum(num);
		dr.setStart(start);
		return dr;
	}

	public static DataRequest parser(HttpServletRequest request,int num){
		// Uses "page" as the parameter name.
		return parser(request,"page",num);
	}
}
