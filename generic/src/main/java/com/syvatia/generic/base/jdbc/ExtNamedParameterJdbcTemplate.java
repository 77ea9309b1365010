/*
 * Named-parameter JDBC template extended with a batch update that runs one SQL statement once for
 * each parameter source in a list.
 */
package com.syvatia.generic.base.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterUtils;
import org.springframework.jdbc.core.namedparam.ParsedSql;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class ExtNamedParameterJdbcTemplate extends NamedParameterJdbcTemplate {

    public ExtNamedParameterJdbcTemplate(DataSource dataSource) {
        super(dataSource);
    }

    public ExtNamedParameterJdbcTemplate(JdbcOperations classicJdbcTemplate) {
        super(classicJdbcTemplate);
    }

    /**
     * Returns null for a null or empty list; otherwise it returns the update counts from a single
     * JDBC batch.
     */
    public int[] updateBatch(String sql, List paramSources) throws DataAccessException {
        if (paramSources == null || paramSources.size() < 1) {
            return null;
        }
        // getParsedSql reuses the template's cached parse of the SQL text.
        ParsedSql parsedSql = getParsedSql(sql);
        // The expanded SQL and the SQL types come from the first source only. Every source must
        // therefore supply the same parameters, with equal sizes for any collection values that
        // substituteNamedParameters expands.
        String sqlToUse = NamedParameterUtils.substituteNamedParameters(parsedSql, (SqlParameterSource) paramSources.get(0));
        int[] paramTypes = NamedParameterUtils.buildSqlTypeArray(parsedSql, (SqlParameterSource) paramSources.get(0));
        PreparedStatementCreatorFactory pscf = new PreparedStatementCreatorFactory(sqlToUse, paramTypes);

        Iterator it = paramSources.iterator();
        PreparedStatementSetter[] setters = new PreparedStatementSetter[paramSources.size()];
        for (int i = 0; it.hasNext(); i++) {
            // Values are built for each source against the same parsed SQL, with no declared
            // parameters; three sources give three setters, applied at batch indexes 0 to 2.
            Object[] params = NamedParameterUtils.buildValueArray(parsedSql, (SqlParameterSource) it.next(), null);
            setters[i] = pscf.newPreparedStatementSetter(params);
        }
        // The batch uses the template's underlying JdbcOperations and returns one update count per
        // source, in list order.
        return getJdbcOperations().batchUpdate(sqlToUse,
                new BatchPreparedStatementSetter() {
                    public int getBatchSize() {
                        return setters.length;
                    }

                    public void setValues(PreparedStatement ps, int index) throws SQLException {
                        setters[index].setValues(ps);
                    }
                });
    }

    public int updateByBean(String sql, Object bean) throws DataAccessException {
        if (bean == null) {
            return -1;
        }
        ParsedSql parsedSql = getParsedSql(sql);
        NamedParameterUtils.substituteNamedParameters(parsedSql, null);
        return -1;
    }
}
