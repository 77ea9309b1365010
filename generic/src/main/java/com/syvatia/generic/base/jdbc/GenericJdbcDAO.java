/*
 * Declares no members of its own; all behaviour comes from AbstractJdbcDAO.
 */
package com.syvatia.generic.base.jdbc;

public class GenericJdbcDAO extends AbstractJdbcDAO {

}
