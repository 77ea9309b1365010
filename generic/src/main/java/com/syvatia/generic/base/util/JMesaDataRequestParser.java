/*
 * Turns JMesa table limit parameters for a table id into a DataRequest. Page and row count come
 * from the limit factory, and each JMesa filter and sort is copied in, property by property, as
 * filters and sorts.
 */
package com.syvatia.generic.base.util;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.jmesa.limit.Filter;
import org.jmesa.limit.FilterSet;
import org.jmesa.limit.LimitActionFactoryImpl;
import org.jmesa.limit.Sort;
import org.jmesa.limit.SortSet;
import org.jmesa.web.HttpServletRequestWebContext;
import org.jmesa.web.WebContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JMesaDataRequestParser {

	private static final Logger log=LoggerFactory.getLogger(JMesaDataRequestParser.class);
	public static DataRequest parser(HttpServletRequest request,String id,int num){
		DataRequest dr=new DataRequest(num);
		WebContext webContext=new HttpServletRequestWebContext(request);
		// The factory reads the JMesa parameters that belong to table id from the request's
		// parameter map.
		LimitActionFactoryImpl limitActionFactory=new LimitActionFactoryImpl(id,webContext.getParameterMap());
		int page=limitActionFactory.getPage();
		
		Integer lnum=limitActionFactory.getMaxRows();
		// A positive max-rows value from the request overrides the num passed in.
		if(lnum!=null && lnum.intValue()>0){
			num=lnum;
		}
		dr.setCurrentPage(page);
		dr.setNum(num);
		// For example, page 2 with 15 rows gives start 15.
		dr.setStart((page-1)*num);
		FilterSet filterSet=limitActionFactory.getFilterSet();
		Collection filters=filterSet.getFilters();
		if(filters!=null && filters.size()>0){
			Iterator it=filters.iterator();
			while(it.hasNext()){
				Filter filter=(Filter)it.next(); 
				String property=filter.getProperty();
				String value=filter.getValue();
				// addFilter drops entries whose property or value is null.
				dr.addFilter(property, value);
			}
		}
		SortSet sortSet=limitActionFactory.getSortSet();
		Collection sorts=sortSet.getSorts();
		if(sorts!=null && sorts.size()>0){
			Iterator it=sorts.iterator();
			while(it.hasNext()){
				Sort sort=(Sort)it.next(); 
				String property=sort.getProperty();
				if(property==null) continue;
				// The order in parameter form. Only a value equal to "desc", ignoring case, later
				// sorts descending.
				String value=sort.getOrder().toParam();
				dr.addSort(property, value);
			}
		}		
		return dr;
	}
	public static DataRequest parser(HttpServletRequest request,String id){
		// Defaults to 10 rows per page.
		return parser(request,id,10);
	}
}
