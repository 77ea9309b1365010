/*
 * Serializable holder of paging, sorting and filtering settings for one list query. Parsers fill
 * it from request parameters. It then renders a " where ... like ..." fragment with named
 * parameters and an " order by ..." fragment.
 */
package com.syvatia.generic.base.util;

import com.syvatia.generic.base.jdbc.DynamicBeanUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataRequest implements Serializable{
	private static final Logger log=LoggerFactory.getLogger(DataRequest.class);
	private static final long   serialVersionUID = -2615170079140680076L;
    
	/**
	 * Page size used when the no-argument constructor is called.
	 */
	private int num=10;
	private int start;
	/**
	 * LinkedHashMap keeps insertion order, so the order-by columns come out in the order they were
	 * added.
	 */
	private Map sortsMap;
	/**
	 * HashMap, so the order of the where clauses is not specified.
	 */
	private Map filtersMap;
	private int currentPage;
    
    public DataRequest(){
		init();
    }
    
    public DataRequest(int num){
		this.num=num;
		init();
    }
    
    private void init(){
		sortsMap=new LinkedHashMap();
		filtersMap=new HashMap();
    }
    
    public void addSort(String key,String value){
	// A null direction is kept and later renders as asc. Adding an existing key replaces its
	// direction but keeps its original position.
	if (key==null) return;
	log.debug("add sort:{}:{}",key,value);
	sortsMap.put(key,value);
    }
    
    public void addFilter(String key,String value){
	// Blank values still get through here, and getFilterSql drops them after trimming.
	if (key==null || value==null) return;
	log.debug("add filter:{}:{}",key,value);
	filtersMap.put(key,value);
    }
    
    public int getCurrentPage() {
        return currentPage;
    }
    
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    
    public int getNum() {
        return num;
    }
    
    public void setNum(int num) {
        this.num = num;
    }
    
    public int getStart() {
        return start;
    }
    
    public void setStart(int start) {
        this.start = start;
    }

    public Map getSortsMap() {
        return sortsMap;
    }

    public void setSortsMap(Map sortsMap) {
        this.sortsMap = sortsMap;
    }

    public Map getFiltersMap() {
        return filtersMap;
    }

    public void setFiltersMap(Map filtersMap) {
        this.filtersMap = filtersMap;
    }

	public String toString(){
		return ToStringBuilder.reflectionToString(this);
    }
    
	/**
	 * Each usable filter becomes "column like :param", and the param map receives the value
	 * wrapped in % signs. For example, filter age=" 3 " yields " where <column> like :<param> "
	 * and params[<param>]="%3%". Here column is underscoreName(key) and param is that column with
	 * dots turned into underscores. Returns null when no entry survives.
	 */
	public String getFilterSql(Map params){
		StringBuffer buf = new StringBuffer();
		Iterator it = filtersMap.entrySet().iterator();
		int n = 0;
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			String key = cleanKey((String) en.getKey());
			String value = StringUtils.trimToNull((String) en.getValue());
			if (key == null || value == null)
				continue;
			String column = DynamicBeanUtils.underscoreName(key);
			String param = column.replace('.', '_');
			buf.append(n > 0 ? " and " : " where ");
			n++;
			buf.append(column);
			buf.append(" like :");
			buf.append(param);
			// The caller must pass a mutable map. A second filter that maps to the same param name
			// overwrites the first value.
			params.put(param, "%" + value + "%");
		}
		if (n < 1)
			return null;
		buf.append(" ");
		return buf.toString();
	}
	
	/** 去掉引号、空格和反斜杠; 只有普通属性名可以进入sql, 否则返回null */
	private static String cleanKey(String key) {
		key = StringUtils.trimToNull(key);
		if (key == null)
			return null;
		key = StringUtils.remove(key, '\'');
		key = StringUtils.remove(key, ' ');
		key = StringUtils.remove(key, '"');
		key = StringUtils.remove(key, '\\');
		// only plain property names may reach the sql
		if (!key.matches("[A-Za-z0-9_.]+"))
			return null;
		return key;
	}

	public String getOrderSql() {
		StringBuffer buf = new StringBuffer();
		Iterator it = sortsMap.entrySet().iterator();
		// The prefix is appended before the loop, which is why the method must return null rather
		// than the buffer when no key survives.
		buf.append(" order by ");
		int n = 0;
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			String key = cleanKey((String) en.getKey());
			if (key == null)
				continue;
			String dir = StringUtils.trimToEmpty((String) en.getValue());
			// Only "desc" in any letter case sorts descending. Null, empty or any other value
			// gives asc.
			if (dir.equalsIgnoreCase("desc")) {
				dir = "desc";
			} else {
				dir = "asc";
			}
			if (n > 0) {
				buf.append(" , ");
			}
			n++;
			buf.append(DynamicBeanUtils.underscoreName(key));
			buf.append(" ");
			buf.append(dir);
			buf.append(" ");
		}
		// Example: sorts {name:"DESC", age:null} give " order by <name col> desc  , <age col> asc
		// ".
		if (n < 1)
			return null;
		return buf.toString();
	}
}
