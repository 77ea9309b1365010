/*
 * RowMapper contract for the generated mapper classes, with access to their SqlHelper.
 */
package com.syvatia.generic.base.jdbc;

import org.springframework.jdbc.core.RowMapper;

public interface DynamicRowMapper extends RowMapper {

    SqlHelper getSqlHelper();
    void setSqlHelper(SqlHelper sqlHelper);
}
