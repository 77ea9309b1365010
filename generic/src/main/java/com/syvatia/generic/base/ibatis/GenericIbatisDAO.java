/*
 * Concrete subclass that adds nothing to AbstractIbatisDAO, so that base can be instantiated
 * directly.
 */
package com.syvatia.generic.base.ibatis;

/**
 * <p>Title: 通用ibatis数据库访问类</p>
 * <p>Description: ibatis的DAO类，为建立特定类型的DAO提供了方便,service层中可以直接使用该类做些通用的数据库方法调用。</p>
 */

public class GenericIbatisDAO extends AbstractIbatisDAO {

	public GenericIbatisDAO() {
		super();
	}

}
