/*
 * Contract for building a DataRequest from an HTTP request.
 */
package com.syvatia.generic.base.util;

import javax.servlet.http.HttpServletRequest;

public interface DataRequestParser {

	public abstract DataRequest parser(HttpServletRequest request);

}
