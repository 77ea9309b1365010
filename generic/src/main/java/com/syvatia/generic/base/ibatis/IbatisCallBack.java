package com.syvatia.generic.base.ibatis;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * Generic IBATIS data access operation callback interface.
 * 
 */
public interface IbatisCallBack {
    /**
     * Gets called with an active <code>SqlMapClientTemplate</code>.
     * 
     * @param it
     *            active ibatis template
     * @return a result object, or <code>null</code> if none
     */

    public Object execute(SqlMapClientTemplate it);
}
