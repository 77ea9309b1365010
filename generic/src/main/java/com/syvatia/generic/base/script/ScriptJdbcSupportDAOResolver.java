/*
 * Resolves objects from scripts found under a script path that defaults to the DAO folder, and
 * wires the JDBC DAOs among them. A loaded AbstractJdbcDAO with no data source receives this
 * resolver's data source, ID generator and SQL helper and is then initialized. Any other object is
 * returned as loaded. The three collaborators should be set before getObject runs, or DAOs are
 * given null values.
 */
package com.syvatia.generic.base.script;

import com.syvatia.generic.base.jdbc.AbstractJdbcDAO;
import com.syvatia.generic.base.jdbc.IDGenerator;
import com.syvatia.generic.base.jdbc.SqlHelper;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Title: ScriptJdbcSupportDAOResolver
 * Description: 脚本获取对象的工厂类
 */
public class ScriptJdbcSupportDAOResolver extends AbstractScriptObjectResolver {

	private static final Logger log = Logger.getLogger(ScriptJdbcSupportDAOResolver.class);

	/** 数据源 */
	private DataSource dataSource;
	/** sql处理类 */
	private SqlHelper sqlHelper;
	/** 序号产生类 */
	private IDGenerator idGenerator;


	/**
	 * 通过名称获得脚本对象
	 */
	public Object getObject (String scriptName) {
		log.debug("load script dao:" + scriptName);

		Object daoObj = null;

		daoObj = getObjectFromScript(scriptName);
		if (daoObj instanceof AbstractJdbcDAO) {
			AbstractJdbcDAO dao = (AbstractJdbcDAO)daoObj;
			// A DAO that already has a data source is returned untouched, so its collaborators are
			// neither replaced nor initialized a second time.
			if (dao.getDataSource() == null) {
				dao.setDataSource(dataSource);
				dao.setIdGenerator(idGenerator);
				dao.setSqlHelper(sqlHelper);
				// The wrapped exception carries the script name both in its message and as the
				// script file name.
				try {dao.afterPropertiesSet();}catch(Exception e){throw new LoadScriptObjectException("init script dao error: " + scriptName, scriptName, e);}
			}
		}

		return daoObj;
	}

	/**
	 * 初始化方法
	 */
	protected void init() {
		super.init();
		if (this.scriptPath == null) {
			this.scriptPath = "/WEB-INF/script/dao/";
		}
	}

	/**
	 * @return 返回 dataSource。
	 */
	public DataSource getDataSource() {
		return dataSource;
	}
	/**
	 * @param dataSource 要设置的 dataSource。
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	/**
	 * @return 返回 sqlHelper。
	 */
	public SqlHelper getSqlHelper() {
		return sqlHelper;
	}
	/**
	 * @param sqlHelper 要设置的 sqlHelper。
	 */
	public void setSqlHelper(SqlHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}
	/**
	 * @return 返回 idGenerator。
	 */
	public IDGenerator getIdGenerator() {
		return idGenerator;
	}
	/**
	 * @param idGenerator 要设置的 idGenerator。
	 */
	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}
}
