/*
 * DAO base that exposes an ExtNamedParameterJdbcTemplate through both the standard named-parameter
 * getter and its own typed getter.
 */
package com.syvatia.generic.base.jdbc;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ExtNamedParameterJdbcDaoSupport extends NamedParameterJdbcDaoSupport {

    private ExtNamedParameterJdbcTemplate extNamedParameterJdbcTemplate;

    /**
     * Does not call super, so the superclass's own template is never built; both getters return
     * this field, which is null until the hook runs.
     */
    protected void initTemplateConfig() {
        this.extNamedParameterJdbcTemplate = new ExtNamedParameterJdbcTemplate(getJdbcTemplate());
    }

    public NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
        return extNamedParameterJdbcTemplate;
    }

    public ExtNamedParameterJdbcTemplate getExtNamedParameterJdbcTemplate() {
        return extNamedParameterJdbcTemplate;
    }
}
