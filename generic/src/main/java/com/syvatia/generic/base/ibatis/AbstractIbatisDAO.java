/*
 * Base DAO that hands the SqlMapClientTemplate from Spring's SqlMapClientDaoSupport to a caller's
 * callback and returns whatever the callback returns.
 */
package com.syvatia.generic.base.ibatis;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * ibatis DAO的基类, 用回调执行数据库操作
 */
public abstract class AbstractIbatisDAO extends SqlMapClientDaoSupport {

	/**
	 * 以当前的SqlMapClientTemplate执行回调
	 */
	public Object execute(IbatisCallBack callBack) {
		return callBack.execute(getSqlMapClientTemplate());
	}
}
