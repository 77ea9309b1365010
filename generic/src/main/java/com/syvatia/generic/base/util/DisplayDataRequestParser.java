/*
 * Builds DataRequest objects from displaytag-style request parameters. parser reads a plain "page"
 * parameter plus "sort" and "dir". parser2 reads the page from a parameter name encoded for a
 * given table id and sets no sorting.
 */
package com.syvatia.generic.base.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.displaytag.util.ParamEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayDataRequestParser {
	private static final Logger log=LoggerFactory.getLogger(DisplayDataRequestParser.class);
	public static DataRequest parser(HttpServletRequest request,int num){
		String pageName="page";
		DataRequest dr=new DataRequest(num);
		int page=0;
		// A missing, blank or non-numeric page, or a page below 1, ends up as page 1.
		String pageStr=StringUtils.trimToNull(request.getParameter(pageName));
		if(pageStr!=null){
			try {
				page=Integer.parseInt(pageStr);
			} catch (NumberFormatException e) {
			}
		}
		if(page<1) page=1;
		// The start is the zero-based row offset. For example, page 3 with num 10 gives start 20.
		int start=(page-1)*num;
		dr.setCurrentPage(page);
		dr.setNum(num);
		dr.setStart(start);
		String sort=StringUtils.trimToNull(request.getParameter("sort"));
		String dir=StringUtils.trimToNull(request.getParameter("dir"));
		if(sort!=null){
			// dir may be null here, and DataRequest then renders the column as asc.
			dr.addSort(sort,dir);
		}
		return dr;
	}
	
	public static DataRequest parser2(HttpServletRequest request,String id,int num){
		ParamEncoder paramEncoder = new ParamEncoder(id);
		// The page parameter name depends on the table id, so tables on one page keep separate
		// paging.
		String pageName=paramEncoder.encodeParameterName("p");
		log.debug("page name:{}",pageName);
		DataRequest dr=new DataRequest(num);
		int page=0;
		String pageStr=StringUtils.trimToNull(request.getParameter(pageName));
		if(pageStr!=null){
			try {
				page=Integer.parseInt(pageStr);
			} catch (NumberFormatException e) {
			}
		}
		if(page<1) page=1;
		int start=(page-1)*num;
		dr.setCurrentPage(page);
		dr.setNum(num);
		dr.setStart(start);
		return dr;
	}	
}
