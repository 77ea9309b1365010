/*
 * Base DAO over Spring's named-parameter and plain JDBC templates, with helpers for single rows,
 * lists, beans, multi-bean rows, paging and batch updates. Lookups that find no row return null,
 * and list lookups return an empty list instead of throwing. Paged queries go through
 * SqlHelper.getPageSql, and the pagination methods first run a count query, which SqlHelper
 * derives when none is given. initDao installs a ColumnMapRowMapper as the default rowMapper, so
 * the map-based methods depend on the DAO having been initialised with sqlHelper already set.
 */
package com.syvatia.generic.base.jdbc;

import com.syvatia.generic.base.util.DataRequest;
import com.syvatia.generic.base.util.PaginationSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public abstract class AbstractJdbcDAO extends ExtNamedParameterJdbcDaoSupport {

	/**
	 * Default mapper for the map-returning queries; initDao replaces it, so a value injected
	 * before initialisation does not survive.
	 */
	protected RowMapper rowMapper;
	protected SqlHelper sqlHelper;
	protected IDGenerator idGenerator;


	public int queryForInt(String sql, Map params) throws DataAccessException {
		return this.getNamedParameterJdbcTemplate().queryForInt(sql, params);
	}

	public long queryForLong(String sql, Map params) throws DataAccessException {
		return this.getNamedParameterJdbcTemplate().queryForLong(sql, params);
	}

	public Map queryForMap(String sql, Map params) {
		// Uses the default rowMapper and returns null when no row matches.
		return (Map) queryForObject(sql, params, this.getRowMapper());
	}

	public List queryForMapList(String sql, Map params) {
		return queryForList(sql, params, this.getRowMapper());
	}

	public List queryForList(String sql, Map params, RowMapper rm) throws DataAccessException {
		try {
			return this.getNamedParameterJdbcTemplate().query(sql, params, rm);
		} catch (EmptyResultDataAccessException ex) {
			// Collections.EMPTY_LIST is immutable, so callers must not add to the returned list.
			return Collections.EMPTY_LIST;
		}
	}

	public int update(String sql, Object[] args) throws DataAccessException {
		return this.getJdbcTemplate().update(sql, args);
	}

	public int update(String sql) throws DataAccessException {
		return this.getJdbcTemplate().update(sql);
	}

	public int update(String sql, PreparedStatementSetter pss) throws DataAccessException {
		return this.getJdbcTemplate().update(sql, pss);
	}

	public int update(String sql, Map paramMap) throws DataAccessException {
		// A plain Map is wrapped so that sqlHelper can take part in binding the values, which the
		// SqlParameterSource overload leaves to the caller.
		ExtMapSqlParameterSource paramSource = new ExtMapSqlParameterSource(paramMap, this.getSqlHelper());
		return this.getNamedParameterJdbcTemplate().update(sql, paramSource);
	}

	public int update(String sql, SqlParameterSource psr) throws DataAccessException {
		return this.getNamedParameterJdbcTemplate().update(sql, psr);
	}

	public int updateByBean(String sql, Object bean) throws DataAccessException {
		return this.getNamedParameterJdbcTemplate().update(sql, new ExtBeanPropertySqlParameterSource(bean, this.sqlHelper));
	}

	public int[] updateBatchByBean(String sql, List objs) throws DataAccessException {
		// Empty or null input returns null rather than an empty count array, so callers must check
		// for null.
		if (objs == null || objs.size() < 1) {
			return null;
		}

		// Each bean becomes its own parameter source, and the whole list is handed to the extended
		// template as a single batch.
		List list = new ArrayList(objs.size());
		Iterator it = objs.iterator();
		while (it.hasNext()) {
			list.add(new ExtBeanPropertySqlParameterSource(it.next(), this.sqlHelper));
		}
		return getExtNamedParameterJdbcTemplate().updateBatch(sql, list);
	}

	public Object queryForObject(String sql, Map params, RowMapper rm) {
		try {
			return this.getNamedParameterJdbcTemplate().queryForObject(sql, params, rm);
		} catch (EmptyResultDataAccessException ex) {
			return null;
		}
	}

	public Object queryForBean(String sql, Map params, Class clazz) throws DataAccessException {
		// The SQL text is passed to getInstance together with the class, so the mapper it builds
		// is tied to this statement.
		return queryForObject(sql, params, DynamicBeanRowMapper.getInstance(clazz, this.getSqlHelper(), sql));
	}

	public Object queryForObject2(String sql, RowMapper rm, Object[] params) {
		try {
			return this.getJdbcTemplate().queryForObject(sql, params, rm);
		} catch (EmptyResultDataAccessException ex) {
			return null;
		}
	}

	public Object queryForBean2(String sql, Class clazz, Object[] params) throws DataAccessException {
		return queryForObject2(sql, DynamicBeanRowMapper.getInstance(clazz, this.getSqlHelper(), sql), params);
	}

	public Object queryForObject2(String sql, RowMapper rm, Object param) {
		try {
			return this.getJdbcTemplate().queryForObject(sql, new Object[]{param}, rm);
		} catch (EmptyResultDataAccessException ex) {
			return null;
		}
	}

	public Object queryForBean2(String sql, Class clazz, Object param) throws DataAccessException {
		return queryForObject2(sql, DynamicBeanRowMapper.getInstance(clazz, this.getSqlHelper(), sql), param);
	}

	public Object[] queryForManyBean(String sql, Map params, Class[] clazzs) throws DataAccessException {
		// A null or empty class array yields null without touching the database.
		if (clazzs == null || clazzs.length < 1) {
			return null;
		}
		RowMapper mrm = DynamicManyBeanRowMapper.getInstance(clazzs, this.getSqlHelper(), sql);
		// The multi-bean mapper returns one Object[] per row, one entry per class in clazzs.
		return (Object[]) queryForObject(sql, params, mrm);
	}

	public Object queryForManyBean(String sql, Map params, Class[] clazzs, boolean isMap) throws DataAccessException {
		if (clazzs == null || clazzs.length < 1) {
			return null;
		}
		// isMap is passed to the mapper factory, and the result is returned untyped because its
		// shape depends on that flag.
		RowMapper mrm = DynamicManyBeanRowMapper.getInstance(clazzs, this.getSqlHelper(), sql, isMap);
		return queryForObject(sql, params, mrm);
	}

	public List queryForManyBeanList(String sql, int pageNo, int pageSize, Map params, Class[] clazzs)
			throws DataAccessException {
		return queryForManyBeanList(sql, pageNo, pageSize, params, clazzs, false);
	}

	public List queryForManyBeanList(String sql, int pageNo, int pageSize, Map params, Class[] clazzs, boolean isMap)
			throws DataAccessException {
		if (clazzs == null || clazzs.length < 1) {
			return null;
		}
		RowMapper mrm = DynamicManyBeanRowMapper.getInstance(clazzs, this.getSqlHelper(), sql, isMap);
		return queryForObjectList(sql, pageNo, pageSize, params, mrm);
	}

	public List queryForMapList(String sql, int pageNo, int pageSize, Map params) throws DataAccessException {
		// The query that runs is the paged rewrite of sql, not the text that was passed in.
		sql = this.getSqlHelper().getPageSql(sql, pageNo, pageSize);
		return queryForList(sql, params, this.getRowMapper());
	}

	public List queryForObjectList(String sql, int pageNo, int pageSize, Map params, RowMapper rm)
			throws DataAccessException {
		sql = this.getSqlHelper().getPageSql(sql, pageNo, pageSize);
		return queryForList(sql, params, rm);
	}

	public List queryForBeanList(String sql, int pageNo, int pageSize, Map params, Class clazz)
			throws DataAccessException {
		String pageSql = this.getSqlHelper().getPageSql(sql, pageNo, pageSize);
		// The mapper is built from the unpaged sql while the paged text is executed, so both
		// bean-list variants key their mapper on the caller's statement.
		return queryForList(pageSql, params, DynamicBeanRowMapper.getInstance(clazz, this.getSqlHelper(), sql));
	}

	public List queryForBeanList(String sql, DataRequest request, Map params, Class clazz)
			throws DataAccessException {
		String pageSql = this.getSqlHelper().getPageSql(sql, request.getStart(), request.getNum());
		return queryForList(pageSql, params, DynamicBeanRowMapper.getInstance(clazz, this.getSqlHelper(), sql));
	}

	public PaginationSupport getMapPaginationSupport(String sql, String countSql, int pageNo, int pageSize, Map params)
			throws DataAccessException {
		// With no count statement given, one is derived from the main query, so that query must be
		// one that getCountSql can rewrite.
		if (countSql == null) {
			countSql = sqlHelper.getCountSql(sql);
		}
		int rowsCount = queryForInt(countSql, params);
		List items = null;
		// A zero count skips the page query altogether; for example, a count of 0 returns an empty
		// page holding rowsCount 0 without a second trip to the database.
		if (rowsCount > 0) {
			items = queryForMapList(sql, pageNo, pageSize, params);
		} else {
			items = Collections.EMPTY_LIST;
		}
		return new PaginationSupport(items, rowsCount, pageSize, pageNo);
	}

	public PaginationSupport getBeanPaginationSupport(String sql, String countSql, int pageNo, int pageSize,
			Map params, Class clazz) throws DataAccessException {
		if (countSql == null) {
			countSql = sqlHelper.getCountSql(sql);
		}
		int rowsCount = queryForInt(countSql, params);
		List items = null;
		if (rowsCount > 0) {
			items = queryForBeanList(sql, pageNo, pageSize, params, clazz);
		} else {
			items = Collections.EMPTY_LIST;
		}
		return new PaginationSupport(items, rowsCount, pageSize, pageNo);
	}

	public PaginationSupport getBeanPaginationSupport(String sql, String countSql, DataRequest request, Map params,
			Class clazz) throws DataAccessException {
		if (countSql == null) {
			countSql = sqlHelper.getCountSql(sql);
		}
		int rowsCount = queryForInt(countSql, params);
		List items = null;
		if (rowsCount > 0) {
			items = queryForBeanList(sql, request, params, clazz);
		} else {
			items = Collections.EMPTY_LIST;
		}
		// The request's num is used as the page size and its start as the page argument, in the
		// same order as the int-based overloads.
		return new PaginationSupport(items, rowsCount, request.getNum(), request.getStart());
	}

	public PaginationSupport getObjectPaginationSupport(String sql, String countSql, int pageNo, int pageSize,
			Map params, RowMapper rm) throws DataAccessException {
		if (countSql == null) {
			countSql = sqlHelper.getCountSql(sql);
		}
		int rowsCount = queryForInt(countSql, params);
		List items = null;
		if (rowsCount > 0) {
			items = queryForObjectList(sql, pageNo, pageSize, params, rm);
		} else {
			items = Collections.EMPTY_LIST;
		}
		return new PaginationSupport(items, rowsCount, pageSize, pageNo);
	}

	public PaginationSupport getManyBeanPaginationSupport(String sql, String countSql, int pageNo, int pageSize,
			Map params, Class[] clazzs) throws DataAccessException {
		return getManyBeanPaginationSupport(sql, countSql, pageNo, pageSize, params, clazzs, false);
	}

	public PaginationSupport getManyBeanPaginationSupport(String sql, String countSql, int pageNo, int pageSize,
			Map params, Class[] clazzs, boolean isMap) throws DataAccessException {
		if (countSql == null) {
			countSql = sqlHelper.getCountSql(sql);
		}
		int rowsCount = queryForInt(countSql, params);
		List items = null;
		if (rowsCount > 0) {
			items = queryForManyBeanList(sql, pageNo, pageSize, params, clazzs, isMap);
		} else {
			items = Collections.EMPTY_LIST;
		}
		return new PaginationSupport(items, rowsCount, pageSize, pageNo);
	}

	public int update(String sql, Object[] args, int[] argTypes) throws DataAccessException {
		// Each value is bound through a setter built from the explicit SQL types in argTypes and
		// the DAO's sqlHelper.
		return update(sql, new GenericArgTypePreparedStatementSetter(args, argTypes, this.getSqlHelper()));
	}

	public RowMapper getRowMapper() {
		return rowMapper;
	}

	public void setRowMapper(RowMapper rowMapper) {
		this.rowMapper = rowMapper;
	}

	public SqlHelper getSqlHelper() {
		return sqlHelper;
	}

	public void setSqlHelper(SqlHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	public IDGenerator getIdGenerator() {
		return idGenerator;
	}

	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	protected void initDao() throws Exception {
		super.initDao();
		// sqlHelper must be set before initialisation, because it is copied into the default
		// mapper here.
		ColumnMapRowMapper rm = new ColumnMapRowMapper();
		rm.setSqlHelper(this.sqlHelper);
		this.rowMapper = rm;
	}

}
