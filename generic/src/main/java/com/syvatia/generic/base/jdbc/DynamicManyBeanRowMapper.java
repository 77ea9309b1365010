/*
 * Maps each result-set row onto new instances of several bean classes by generating and compiling
 * a RowMapper class with Javassist. initialize indexes every property with both a getter and a
 * setter under lowercased keys. The first mapRow call matches each column's lowercased key against
 * that index and emits one setter call per matched column as Java source. createDynamicMapper then
 * compiles that source and caches the result in the mappers map under the mapper key, and later
 * getInstance or mapRow calls with that key reuse it. Each row becomes an Object[] of beans in
 * class order or a Map keyed by lowercased short class name.
 */
package com.syvatia.generic.base.jdbc;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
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

public class DynamicManyBeanRowMapper extends ColumnMapRowMapper {

    private final static Logger log = Logger.getLogger(DynamicManyBeanRowMapper.class);

    /**
     * Same as the four-argument getInstance with forMap false, so rows come back as Object[] in
     * the order of classes.
     */
    public static RowMapper getInstance(Class[] classes, SqlHelper sqlHelper, String sql) {
        return getInstance(classes, sqlHelper, sql, false);
    }

    /**
     * Same as the four-argument getInstance with forMap true, so rows come back as a Map from
     * lowercased short class name to bean.
     */
    public static RowMapper getForMapInstance(Class[] classes, SqlHelper sqlHelper, String sql) {
        return getInstance(classes, sqlHelper, sql, true);
    }

    /**
     * Returns the compiled mapper cached under the key built from classes, sql and forMap when one
     * exists. Otherwise it returns a new, uncompiled DynamicManyBeanRowMapper that compiles on its
     * first mapRow call. The new instance is not stored here; only the compiled class enters the
     * cache.
     */
    public static RowMapper getInstance(Class[] classes, SqlHelper sqlHelper, String sql, boolean forMap) {
        String key = DynamicBeanUtils.createMapperKey(classes, sql, forMap);
        RowMapper cached = (RowMapper) mappers.get(key);
        if (cached != null) {
            return cached;
        }
        DynamicManyBeanRowMapper mapper = new DynamicManyBeanRowMapper(classes);
        mapper.setSqlHelper(sqlHelper);
        mapper.setSql(sql);
        mapper.setMapperKey(key);
        mapper.setResultForMap(forMap);
        // initialize fills beanNames and mappedFields, which mapRow and createDynamicMapper both
        // read, so the setters above must run first.
        mapper.initialize();
        return mapper;
    }

    /**
     * Static map to cache dynamic RowMapper , using by getInstance method
     */
    private static Map mappers = Collections.synchronizedMap(new HashMap());

    /**
     * Local variable names for the generated code, parallel to mappedClasses: "_" plus the
     * lowercased short class name.
     */
    String[] beanNames;

    protected Class[] mappedClasses;

    /**
     * Lookup key to PersistentField, filled by initialize; several keys can point at the same
     * PersistentField.
     */
    private Map mappedFields;

    private String sql;

    /**
     * Key into the shared mappers cache; mapRow checks it first and createDynamicMapper stores the
     * compiled mapper under it.
     */
    private String mapperKey;

    /**
     * Chooses Map rows (true) or Object[] rows (false) in the generated mapRow; the constructor
     * sets false.
     */
    private boolean resultForMap;

    private DynamicManyBeanRowMapper() {

    }

    private DynamicManyBeanRowMapper(Class[] classes) {
        this.mappedClasses = classes;
        this.resultForMap = false;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }


    public String getMapperKey() {
        return mapperKey;
    }

    public void setMapperKey(String mapperKey) {
        this.mapperKey = mapperKey;
    }

    public boolean isResultForMap() {
        return resultForMap;
    }

    public void setResultForMap(boolean resultForMap) {
        this.resultForMap = resultForMap;
    }

    /**
     * The generated code is built from this result set's metadata, so column positions and read
     * methods are fixed into the compiled class. Any later result set mapped under the same key
     * must have the same column order and types.
     */
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        // Another instance with the same key may already have compiled the mapper; reusing it
        // avoids compiling again.
        DynamicRowMapper dynamicMapper = (DynamicRowMapper) mappers.get(mapperKey);
        if (dynamicMapper != null) {
            return dynamicMapper.mapRow(rs, rowNum);
        }
        StringBuffer script = new StringBuffer();
        if (getMappedClasses() == null) {
            throw new InvalidDataAccessApiUsageException("Target class was not specified - it is mandatory");
        }
        for (int i = 0; i < mappedClasses.length; i++) {
            if (mappedClasses[i] == null) {
                throw new InvalidDataAccessApiUsageException("Target class was not specified - it is mandatory");
            }
        }
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        Map fnameMap = new HashMap();
        for (int i = 1; i <= columnCount; i++) {
            String column = JdbcUtils.lookupColumnName(rsmd, i);
            column = getColumnKey(column).toLowerCase();
            String newColumn = column;
            // repeated column names get a numeric suffix matching the keys built in initialize()
            Integer num = (Integer) fnameMap.get(column);
            // For columns id, name, id the lookup keys are id, name and id1, so the second id
            // reaches the same-named property of the next class that has one; a third id would use
            // id2.
            if (num == null) {
                num = Integer.valueOf("0");
            } else {
                int newNum = num.intValue() + 1;
                newColumn = column + newNum;
                num = new Integer(newNum);
            }
            fnameMap.put(column, num);
            // Columns with no matching key produce no code and are ignored.
            PersistentField fieldMeta = (PersistentField) mappedFields.get(newColumn);
            if (fieldMeta != null) {
                int type = rsmd.getColumnType(i);
                // Records the column's SQL type on the PersistentField, which initialize shares
                // across all keys of that property.
                fieldMeta.setSqlType(type);
                Class fieldType = fieldMeta.getJavaType();
                // Each branch emits one statement such as _user.setName($1.getString(3)); where $1
                // is Javassist's name for the ResultSet parameter. Strings from LONGVARCHAR or
                // CLOB columns are read through the generated class's sqlHelper field.
                if (fieldType.equals(String.class)) {
                    if (type == Types.LONGVARCHAR) {
                        addFieldContent(script, fieldMeta, "sqlHelper.getLongStringValue($1,", i, ")");
                    } else if (type == Types.CLOB) {
                        addFieldContent(script, fieldMeta, "sqlHelper.getClobStringValue($1,", i, ")");
                    } else {
                        addFieldContent(script, fieldMeta, "$1.getString(", i, ")");
                    }
                } else if (fieldType.equals(byte.class)) {
                    addFieldContent(script, fieldMeta, "$1.getByte(", i, ")");
                } else if (fieldType.equals(Byte.class)) {
                    // Wrapper types go through JdbcUtils.getResultSetValue with the target class,
                    // so SQL NULL yields null. The primitive getters return 0 or false for NULL.
                    addFieldContent(script, fieldMeta, "(Byte)org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ",Byte.class)");
                } else if (fieldType.equals(short.class)) {
                    addFieldContent(script, fieldMeta, "$1.getShort(", i, ")");
                } else if (fieldType.equals(Short.class)) {
                    addFieldContent(script, fieldMeta, "(Short)org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ",Short.class)");
                } else if (fieldType.equals(int.class)) {
                    addFieldContent(script, fieldMeta, "$1.getInt(", i, ")");
                } else if (fieldType.equals(Integer.class)) {
                    addFieldContent(script, fieldMeta, "(Integer)org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ",Integer.class)");
                } else if (fieldType.equals(long.class)) {
                    addFieldContent(script, fieldMeta, "$1.getLong(", i, ")");
                } else if (fieldType.equals(Long.class)) {
                    addFieldContent(script, fieldMeta, "(Long)org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ",Long.class)");
                } else if (fieldType.equals(float.class)) {
                    addFieldContent(script, fieldMeta, "$1.getFloat(", i, ")");
                } else if (fieldType.equals(Float.class)) {
                    addFieldContent(script, fieldMeta, "(Float)org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ",Float.class)");
                } else if (fieldType.equals(double.class)) {
                    addFieldContent(script, fieldMeta, "$1.getDouble(", i, ")");
                } else if (fieldType.equals(Double.class)) {
                    addFieldContent(script, fieldMeta, "(Double)org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ",Double.class)");
                } else if (fieldType.equals(java.math.BigDecimal.class)) {
                    addFieldContent(script, fieldMeta, "$1.getBigDecimal(", i, ")");
                } else if (fieldType.equals(boolean.class)) {
                    addFieldContent(script, fieldMeta, "$1.getBoolean(", i, ")");
                } else if (fieldType.equals(Boolean.class)) {
                    addFieldContent(script, fieldMeta, "(Boolean)org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ",Boolean.class)");
                } else {
                    // Any other type casts the untyped getResultSetValue result to the property's
                    // class name, so the column value must be assignable to that type or the
                    // generated code throws ClassCastException.
                    addFieldContent(script, fieldMeta, "(" + fieldMeta.getJavaType().getName() + ")org.springframework.jdbc.support.JdbcUtils.getResultSetValue($1,", i, ")");
                }

            }
        }
        // The first row is also mapped by the compiled mapper, so every row goes through the same
        // generated code.
        DynamicRowMapper rowMapper = createDynamicMapper(script.toString());
        return rowMapper.mapRow(rs, rowNum);
    }

    /**
     * Compiles a javassist RowMapper class from the generated script and caches an instance under the mapper key.
     */
    private DynamicRowMapper createDynamicMapper(String scriptBody) {

        // Declares one local per class, for example app.User _user = new app.User(); so each class
        // needs an accessible no-argument constructor and short class names must differ, else two
        // locals share a name and compilation fails.
        StringBuffer script = new StringBuffer(1000);
        for (int i = 0; i < mappedClasses.length; i++) {
            script.append(mappedClasses[i].getName());
            script.append(" ");
            script.append(beanNames[i]);
            script.append(" = new ");
            script.append(mappedClasses[i].getName());
            script.append("();\n");
        }
        script.append(scriptBody);
        String scriptContent = script.toString();


        try {
            ClassPool classPool = DynamicBeanUtils.classPool;


            // The key's hash, a random number and the current time make repeated compiles for the
            // same key unlikely to request a name already in the shared ClassPool.
            CtClass ctClass = classPool.makeClass("com.syvatia.jdbc.DynamicManyBeanRowMapperImpl$" +
                    String.valueOf(Math.abs(getMapperKey().hashCode())) + "$" +
                    String.valueOf(Math.abs(DynamicBeanUtils.random.nextInt())) + "$" +
                    System.currentTimeMillis());

            CtClass ctInterface = classPool.get("com.syvatia.generic.base.jdbc.DynamicRowMapper");
            ctClass.addInterface(ctInterface);

            // The generated class holds its own SqlHelper, which the LONGVARCHAR and CLOB
            // statements call.
            CtField sqlHelperField = CtField.make("private com.syvatia.generic.base.jdbc.SqlHelper sqlHelper;", ctClass);
            ctClass.addField(sqlHelperField);

            CtMethod getSqlHelper = CtMethod.make("public com.syvatia.generic.base.jdbc.SqlHelper getSqlHelper(){return sqlHelper;}", ctClass);
            ctClass.addMethod(getSqlHelper);

            CtMethod setSqlHelper = CtMethod.make("public void setSqlHelper(com.syvatia.generic.base.jdbc.SqlHelper sh){sqlHelper=sh;}", ctClass);
            ctClass.addMethod(setSqlHelper);

            // Declared with a placeholder body that setBody replaces with the generated
            // statements.
            CtMethod mapRow = CtMethod.make("public Object mapRow(java.sql.ResultSet rs, int rowNum) throws java.sql.SQLException{return null;}", ctClass);

            StringBuffer body = new StringBuffer();
            body.append("{\n");
            body.append(scriptContent);

            // Map results use lowercased short class names as keys, so a User bean is stored under
            // user.
            if (isResultForMap()) {
                body.append("java.util.Map result = new java.util.HashMap();\n");
                for (int i = 0; i < beanNames.length; i++) {
                    body.append("result.put(\"");
                    body.append(ClassUtils.getShortName(mappedClasses[i]).toLowerCase());
                    body.append("\",");
                    body.append(beanNames[i]);
                    body.append(");\n");
                }
                body.append("return result;\n");
            } else {
                // Object[] results keep the order of mappedClasses, for example {_user , _order}.
                body.append("return new Object[]{");
                for (int i = 0; i < beanNames.length; i++) {
                    if (i > 0) {
                        body.append(" , ");
                    }
                    body.append(beanNames[i]);
                }
                body.append("};\n");
            }

            body.append("}\n");

            mapRow.setBody(body.toString());

            ctClass.addMethod(mapRow);

            // toClass defines the class in the JVM; the instance then gets this mapper's
            // SqlHelper, because the generated code has no other source for one.
            DynamicRowMapper instance = (DynamicRowMapper) (ctClass.toClass().newInstance());
            instance.setSqlHelper(getSqlHelper());
            if(log.isDebugEnabled()) {
            log.debug("new DynamicManyBeanRowMapper:" + instance);
            }
            // Caching the instance lets getInstance and mapRow on any mapper with the same key
            // skip compilation; a later compile for that key replaces the entry.
            mappers.put(mapperKey, instance);
            return instance;
        } catch (CannotCompileException e) {
            throw new InvalidDataAccessApiUsageException(e.getMessage(), e);
        } catch (InstantiationException e) {
            throw new InvalidDataAccessApiUsageException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new InvalidDataAccessApiUsageException(e.getMessage(), e);
        } catch (NotFoundException e) {
            throw new InvalidDataAccessApiUsageException(e.getMessage(), e);
        }

    }

    /**
     * Appends one setter statement from bean name, write method, methodName, the 1-based column
     * index and endStr; for example "$1.getInt(", 2 and ")" give _order.setQty($1.getInt(2));
     */
    private void addFieldContent(StringBuffer script, PersistentField fieldMeta, String methodName, int i, String endStr) {
        script.append(fieldMeta.getBeanName());
        script.append(".");
        script.append(fieldMeta.getWriteName());
        script.append("(");
        script.append(methodName);
        script.append(i);
        script.append(endStr);
        script.append(");\n");
    }


    /**
     * Get the mapped classes that this object maps rows onto.
     */
    private Class[] getMappedClasses() {
        return mappedClasses;
    }

    /**
     * Initialize the mapping metadata for the given classes.
     */
    protected void initialize() {
        mappedFields = new HashMap();
        Map fnameMap = new HashMap();
        // Null classes are skipped and leave their beanNames slot null; mapRow rejects such
        // classes before compiling.
        beanNames = new String[mappedClasses.length];
        for (int beanIndex = 0; beanIndex < mappedClasses.length; beanIndex++) {
            Class metaDataClass = mappedClasses[beanIndex];
            if (metaDataClass != null) {
                String shortName = ClassUtils.getShortName(metaDataClass).toLowerCase();
                String beanName = "_" + shortName;
                beanNames[beanIndex] = beanName;
                PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(metaDataClass);
                for (int pdIndex = 0; pdIndex < pds.length; pdIndex++) {
                    PropertyDescriptor pd = pds[pdIndex];
                    Method writeMethod = pd.getWriteMethod();
                    Method readMethod = pd.getReadMethod();
                    // Only properties with both a getter and a setter are mapped; the getter's
                    // return type decides how mapRow reads the column.
                    if (writeMethod != null && readMethod != null) {
                        String fname = pd.getName();
                        // Counts how many earlier properties had this exact name: 0 for the first
                        // class with it, 1 for the second, and so on.
                        Integer num = (Integer) fnameMap.get(fname);
                        if (num == null) {
                            num = Integer.valueOf("0");
                        } else {
                            int newNum = num.intValue() + 1;
                            num = new Integer(newNum);
                        }
                        fnameMap.put(fname, num);
                        PersistentField pf = new PersistentField();
                        pf.setShortName(shortName);
                        pf.setBeanName(beanName);
                        pf.setFieldName(fname);
                        pf.setJavaType(readMethod.getReturnType());
                        pf.setWriteName(writeMethod.getName());
                        // Class-qualified keys such as user$id are always added, plus the
                        // DynamicBeanUtils.underscoreName form when it differs from the lowercased
                        // name.
                        mappedFields.put(shortName + "$" + fname.toLowerCase(), pf);
                        String underscoredName = DynamicBeanUtils.underscoreName(fname);
                        if (!fname.toLowerCase().equals(underscoredName)) {
                            mappedFields.put(shortName + "$" + underscoredName, pf);
                        }
                        // With User and Order both having id, the keys are user$id and order$id,
                        // plus id for User and id1 for Order; this matches the suffix mapRow gives
                        // a repeated column.
                        if (num.intValue() < 1) {
                            mappedFields.put(fname.toLowerCase(), pf);
                            if (!fname.toLowerCase().equals(underscoredName)) {
                                mappedFields.put(underscoredName, pf);
                            }
                        } else {
                            mappedFields.put(fname.toLowerCase() + num.intValue(), pf);
                            if (!fname.toLowerCase().equals(underscoredName)) {
                                mappedFields.put(underscoredName + num.intValue(), pf);
                            }
                        }
                    }
                }
            }
        }
    }
}
