package com.syvatia.generic.base.hibernate;

/**
 * <p>
 * Title: 通用hibernate数据库访问类
 * </p>
 * <p>
 * Description: hibernate的DAO类，为建立特定类型的DAO提供了方便,service层中可以直接使用该类做些通用的数据库方法调用。
 * </p>
 * 
 */

public class GenericHibernateDAO extends AbstractHibernateDAO {

	/**
	 * Adds nothing, so services can use the inherited generic operations directly.
	 */
	public GenericHibernateDAO() {
		super();
	}

}
