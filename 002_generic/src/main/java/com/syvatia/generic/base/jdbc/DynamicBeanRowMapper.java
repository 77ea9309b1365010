package com.syvatia.generic.base.jdbc;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.NotFoundException;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.util.ClassUtils;

/** 一行映射为一个 bean：按 (类, SQL) 生成并缓存 javassist RowMapper */
public class DynamicBeanRowMapper extends ColumnMapRowMapper {

	private final static Logger log = Logger.getLogger(DynamicBeanRowMapper.class);

	/** 基本类型、包装类、ResultSet 取值方法 */
	private final static String[][] SIMPLE_TYPES = { { "byte", "Byte", "getByte" },
			{ "short", "Short", "getShort" }, { "int", "Integer", "getInt" }, { "long", "Long", "getLong" },
			{ "float", "Float", "getFloat" }, { "double", "Double", "getDouble" },
			{ "boolean", "Boolean", "getBoolean" } };

	/** 缓存生成的 RowMapper，键为 DynamicBeanUtils.createMapperKey */
	private static Map mappers = new HashMap();

	private Class mappedClass;

	/** 小写属性名及下划线属性名 -> PersistentField */
	private Map mappedFields;

	private String mapperKey;

	public static RowMapper getInstance(Class clazz, SqlHelper sqlHelper, String sql) {
		String key = DynamicBeanUtils.createMapperKey(new Class[] { clazz }, sql, false);
		RowMapper cached = (RowMapper) mappers.get(key);
		if (cached != null) {
			return cached;
		}
		DynamicBeanRowMapper mapper = new DynamicBeanRowMapper(clazz);
		mapper.setSqlHelper(sqlHelper);
		mapper.mapperKey = key;
		mapper.initialize();
		return mapper;
	}

	private DynamicBeanRowMapper(Class clazz) {
		if (clazz == null) {
			throw new InvalidDataAccessApiUsageException("Target class was not specified - it is mandatory");
		}
		this.mappedClass = clazz;
	}

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		DynamicRowMapper dynamicMapper = (DynamicRowMapper) mappers.get(mapperKey);
		if (dynamicMapper == null) {
			dynamicMapper = createDynamicMapper(createScript(rs.getMetaData()));
		}
		return dynamicMapper.mapRow(rs, rowNum);
	}

	/** 按结果集的列生成给 bean 赋值的代码 */
	private String createScript(ResultSetMetaData rsmd) throws SQLException {
		StringBuffer script = new StringBuffer();
		int columnCount = rsmd.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			String column = getColumnKey(JdbcUtils.lookupColumnName(rsmd, i)).toLowerCase();
			PersistentField pf = (PersistentField) mappedFields.get(column);
			if (pf == null) {
				continue;
			}
			int type = rsmd.getColumnType(i);
			pf.setSqlType(type);
			Class fieldType = pf.getJavaType();
			String setter = pf.getBeanName() + "." + pf.getWriteName() + "(";
			if (fieldType.equals(String.class)) {
				if (type == Types.LONGVARCHAR) {
					script.append(setter).append("sqlHelper.getLongStringValue($1,").append(i).append("));\n");
				} else if (type == Types.CLOB) {
					script.append(setter).append("sqlHelper.getClobStringValue($1,").append(i).append("));\n");
				} else {
					script.append(setter).append("$1.getString(").append(i).append("));\n");
				}
				continue;
			}
			if (fieldType.equals(java.math.BigDecimal.class)) {
				script.append(setter).append("$1.getBigDecimal(").append(i).append("));\n");
				continue;
			}
			String[] simple = null;
			boolean primitive = false;
			for (int t = 0; t < SIMPLE_TYPES.length; t++) {
				if (fieldType.getName().equals(SIMPLE_TYPES[t][0])) {
					simple = SIMPLE_TYPES[t];
					primitive = true;
				} else if (fieldType.getName().equals("java.lang." + SIMPLE_TYPES[t][1])) {
					simple = SIMPLE_TYPES[t];
				}
			}
			if (simple == null) {
				script.append(setter).append("(").append(ClassUtils.getQualifiedName(fieldType));
				script.append(")org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,").append(i).append("));\n");
			} else if (primitive) {
				script.append(setter).append("$1.").append(simple[2]).append("(").append(i).append("));\n");
			} else {
				// 空值保持为 null
				script.append(simple[0]).append(" v").append(i).append(" = $1.").append(simple[2]);
				script.append("(").append(i).append(");\n");
				script.append("if (!$1.wasNull()) ").append(setter).append("new ").append(simple[1]);
				script.append("(v").append(i).append("));\n");
			}
		}
		return script.toString();
	}

	/** 编译 javassist RowMapper 类并按键缓存其实例 */
	private DynamicRowMapper createDynamicMapper(String scriptBody) {
		String className = mappedClass.getName();
		try {
			ClassPool classPool = DynamicBeanUtils.classPool;
			CtClass ctClass = classPool.makeClass("com.syvatia.jdbc.DynamicBeanRowMapperImpl$" +
					String.valueOf(Math.abs(mapperKey.hashCode())) + "$" +
					String.valueOf(Math.abs(DynamicBeanUtils.random.nextInt())) + "$" +
					System.currentTimeMillis());
			ctClass.addInterface(classPool.get("com.syvatia.generic.base.jdbc.DynamicRowMapper"));
			ctClass.addField(CtField.make("private com.syvatia.generic.base.jdbc.SqlHelper sqlHelper;", ctClass));
			ctClass.addMethod(CtMethod.make("public com.syvatia.generic.base.jdbc.SqlHelper getSqlHelper(){return sqlHelper;}", ctClass));
			ctClass.addMethod(CtMethod.make("public void setSqlHelper(com.syvatia.generic.base.jdbc.SqlHelper sh){sqlHelper=sh;}", ctClass));

			StringBuffer body = new StringBuffer();
			body.append("public Object mapRow(java.sql.ResultSet rs, int rowNum) throws java.sql.SQLException{\n");
			body.append(className).append(" _bean = new ").append(className).append("();\n");
			body.append(scriptBody);
			body.append("return _bean;\n}");
			ctClass.addMethod(CtMethod.make(body.toString(), ctClass));

			DynamicRowMapper instance = (DynamicRowMapper) (ctClass.toClass().newInstance());
			instance.setSqlHelper(getSqlHelper());
			if (log.isDebugEnabled()) {
				log.debug("new DynamicBeanRowMapper:" + instance + "\n" + body);
			}
			mappers.put(mapperKey, instance);
			return instance;
		} catch (CannotCompileException e) {
			log.error(e.getMessage(), e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
		} catch (NotFoundException e) {
			log.error(e.getMessage(), e);
		}
		throw new InvalidDataAccessApiUsageException("can not create row mapper for " + className);
	}

	/** 收集可读写属性：按小写名及下划线名 */
	private void initialize() {
		mappedFields = new HashMap();
		PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(mappedClass);
		for (int i = 0; i < pds.length; i++) {
			Method writeMethod = pds[i].getWriteMethod();
			Method readMethod = pds[i].getReadMethod();
			if (writeMethod != null && readMethod != null) {
				String fname = pds[i].getName();
				PersistentField pf = new PersistentField();
				pf.setShortName(ClassUtils.getShortName(mappedClass).toLowerCase());
				pf.setBeanName("_bean");
				pf.setFieldName(fname);
				pf.setJavaType(readMethod.getReturnType());
				pf.setWriteName(writeMethod.getName());
				mappedFields.put(fname.toLowerCase(), pf);
				mappedFields.put(DynamicBeanUtils.underscoreName(fname), pf);
			}
		}
	}
}
