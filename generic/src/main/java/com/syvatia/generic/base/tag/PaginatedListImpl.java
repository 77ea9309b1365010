/*
 * Adapts a PaginationSupport page to displaytag's PaginatedList. The constructor copies total
 * count, items, page size and current index once, so later changes to the source are not seen.
 * Search id and sort are set afterwards through setters, and setSort(DataRequest) feeds the first
 * sort entry into setSort(String, String).
 */
package com.syvatia.generic.base.tag;

import com.syvatia.generic.base.util.DataRequest;
import com.syvatia.generic.base.util.PaginationSupport;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.displaytag.pagination.PaginatedList;
import org.displaytag.properties.SortOrderEnum;

public class PaginatedListImpl implements PaginatedList{
    private int fullListSize;
    private List list;
    private int pageSize;
    private int pageNumber;
    private String searchId;
    private String sortCriterion;
    private SortOrderEnum sortDirection;
    
	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}
	
    
	public void setSortCriterion(String sortCriterion) {
		this.sortCriterion = sortCriterion;
	}

	public void setSortDirection(SortOrderEnum sortDirection) {
		this.sortDirection = sortDirection;
	}


	public PaginatedListImpl(PaginationSupport pageObject){
        this.fullListSize = pageObject.getTotalCount();
        this.list = pageObject.getItems();
        this.pageSize = pageObject.getPageSize();
        // The page number is taken as getCurrentIndex returns it, with no conversion.
        this.pageNumber = pageObject.getCurrentIndex();
    }
    
    /**
     * @see org.displaytag.pagination.PaginatedList#getFullListSize()
     */
    public int getFullListSize() {
        return this.fullListSize;
    }

    /**
     * @see org.displaytag.pagination.PaginatedList#getList()
     */
    public List getList() {
        return this.list;
    }

    /**
     * @see org.displaytag.pagination.PaginatedList#getObjectsPerPage()
     */
    public int getObjectsPerPage() {
        return this.pageSize;
    }

    /**
     * @see org.displaytag.pagination.PaginatedList#getPageNumber()
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * @see org.displaytag.pagination.PaginatedList#getSearchId()
     */
    public String getSearchId() {
        return this.searchId;
    }

    /**
     * @see org.displaytag.pagination.PaginatedList#getSortCriterion()
     */
    public String getSortCriterion() {
        return this.sortCriterion;
    }

    /**
     * @see org.displaytag.pagination.PaginatedList#getSortDirection()
     */
    public SortOrderEnum getSortDirection() {
        return this.sortDirection;
    }

    /**
     * Any direction that starts with "desc" after trimming gives DESCENDING, and the match is
     * case-sensitive. Everything else gives ASCENDING, including null (trimmed to ""), "DESC" and
     * "asc". For example, " descending " becomes "descending", which is descending.
     */
    public void setSort(String sort,String dir){
        int code = SortOrderEnum.ASCENDING.getCode();
        dir = StringUtils.trimToEmpty(dir);
        if(dir.startsWith("desc")) code = SortOrderEnum.DESCENDING.getCode();
        this.setSortCriterion(sort);
        this.setSortDirection(SortOrderEnum.fromCode(code));
    }

    
    public void setSort(DataRequest dr){
        Map map = dr.getSortsMap();
        // Only the first entry in the map's iteration order is used. An empty map leaves sort
        // criterion and direction as they were. Keys and values must be Strings or the casts
        // throw.
        if(map.size() > 0){
            Map.Entry en = (Map.Entry) map.entrySet().iterator().next();
            setSort((String)en.getKey(),(String)en.getValue());
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    
    public String toString() {
       // Reflection prints every field, including the whole item list.
       return ToStringBuilder.reflectionToString(this);
    }
    
}
