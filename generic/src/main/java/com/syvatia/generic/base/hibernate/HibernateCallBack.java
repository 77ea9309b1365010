package com.syvatia.generic.base.hibernate;

import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * 通用Hibernate数据库操作 数据库操作的回调接口.
 * 
 */
public interface HibernateCallBack {
    /**
     * Gets called with an active <code>HibernateTemplate</code>.
     * 
     * @param ht
     *            active Hibernate template
     * @return a result object, or <code>null</code> if none
     */

    public Object execute(HibernateTemplate ht);
}
