/*
 * Unchecked Spring DataAccessException that carries a message and an optional cause.
 */
package com.syvatia.generic.base.util;

import org.springframework.dao.DataAccessException;

public class GenericDataAccessException extends DataAccessException {

	public GenericDataAccessException(String msg) {
		super(msg);
	}

	public GenericDataAccessException(String msg, Throwable e) {
		super(msg, e);
	}

}
