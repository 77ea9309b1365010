/*
 * Holds one page of query results with the total row count, the page size and the zero-based start
 * row, and derives the one-based page number.
 */
package com.syvatia.generic.base.util;

import java.util.List;

/** 分页结果：当前页的数据、总行数、每页行数、起始行 */
public class PaginationSupport {

	private List items;
	private int totalCount;
	private int pageSize;
	private int startIndex;

	public PaginationSupport(List items, int totalCount, int pageSize, int startIndex) {
		this.items = items;
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.startIndex = startIndex;
	}

	public List getItems() {
		return items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	/** 当前页号，从 1 开始（displaytag 的页号） */
	public int getCurrentIndex() {
		if (pageSize <= 0) {
			return 1;
		}
		// Example: start 40 with size 20 gives page 3; a size of zero or less gives 1.
		return startIndex / pageSize + 1;
	}
}
