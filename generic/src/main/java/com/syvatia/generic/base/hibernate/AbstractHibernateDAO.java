/*
 * Base DAO that hands the HibernateTemplate from Spring's HibernateDaoSupport to a caller's
 * callback and returns whatever the callback returns.
 */
package com.syvatia.generic.base.hibernate;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * hibernate DAO的基类, 用回调执行数据库操作
 */
public abstract class AbstractHibernateDAO extends HibernateDaoSupport {

	/**
	 * 以当前的HibernateTemplate执行回调
	 */
	public Object execute(HibernateCallBack callBack) {
		return callBack.execute(getHibernateTemplate());
	}
}
