/*
 * A JSP tag that reads the PaginationSupport request attribute named by value and wraps it in a
 * PaginatedListImpl. It stores the wrapper as a page attribute under name, where a displaytag
 * table can pick it up. The tag has no body.
 */
package com.syvatia.generic.base.tag;

import com.syvatia.generic.base.util.PaginationSupport;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.displaytag.pagination.PaginatedList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayPaginatedListTag extends TagSupport {
    private static final Logger log = LoggerFactory.getLogger(DisplayPaginatedListTag.class);

	private static final long serialVersionUID = 1L;

	private String name;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    public int doStartTag() throws JspTagException{
        // If no request attribute has that name, ps is null and the PaginatedListImpl constructor
        // throws NullPointerException on its first getter call.
        PaginationSupport ps = (PaginationSupport) pageContext.getRequest().getAttribute(value);
        log.debug("page object:{}",ps);
        
        PaginatedList pl = new PaginatedListImpl(ps);
        pageContext.setAttribute(name, pl);
        return SKIP_BODY;
    }
    
    private String value;
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    
}
