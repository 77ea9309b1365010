/*
 * Named-parameter source backed by a map whose String keys are normalised through ParamType. A
 * parameter can be looked up by the name written in SQL while its value is stored under the real
 * parameter name. getValue uses the ParamType value type to wrap a value in ClobStringSqlTypeValue
 * or LongStringSqlTypeValue built with the SqlHelper; other values are returned as stored.
 */
package com.syvatia.generic.base.jdbc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.namedparam.AbstractSqlParameterSource;

public class ExtMapSqlParameterSource extends AbstractSqlParameterSource {



	private final Map values = new HashMap();

    private SqlHelper sqlHelper;

    private ExtMapSqlParameterSource() {
    }

    public ExtMapSqlParameterSource(Map values, SqlHelper sqlHelper) {
        addValues(values);
        this.sqlHelper = sqlHelper;
	}

	/**
	 * A null map leaves the source unchanged, and the method returns this for chaining. Non-String
	 * keys are stored unchanged. SqlParameterValue entries also get their SQL type registered
	 * under the key as given.
	 */
	public ExtMapSqlParameterSource addValues(Map values) {
		if (values != null) {
            Map newValues = new HashMap();
            Iterator iter = values.keySet().iterator();
            while (iter.hasNext()) {
                Object k = iter.next();
                Object o = values.get(k);
                if (k instanceof String) {
                    ParamType paramType = ParamType.getParamType((String)k);
                    newValues.put(paramType.getRealParamName(), o);
                } else {
                    newValues.put(k, o);
                }
            }
			// Keys that normalise to the same real name overwrite one another, and the surviving
			// value depends on the input map's iteration order.
			this.values.putAll(newValues);
			Iterator secondIter = values.keySet().iterator();
			while (secondIter.hasNext()) {
				Object k = secondIter.next();
                Object o = values.get(k);
                if (o != null && k instanceof String && o instanceof SqlParameterValue) {
                    registerSqlType((String)k, ((SqlParameterValue)o).getSqlType());
                }
            }
		}
		return this;
	}

	public Map getValues() {
		return Collections.unmodifiableMap(values);
	}

    public boolean hasValue(String paramName) {
        ParamType paramType = ParamType.getParamType(paramName);
        return values.containsKey(paramType.getRealParamName());
	}

    public Object getValue(String paramName)  {
        ParamType paramType = ParamType.getParamType(paramName);
        // Presence is checked with containsKey, so a key stored with a null value counts as
        // present.
        if (!values.containsKey(paramType.getRealParamName())) {
			throw new IllegalArgumentException("No value registered for key '" + paramName + "'");
		}
        Object obj = values.get(paramType.getRealParamName());
        // Value types 1 and 2 cast the stored value to String for the wrapper, so such a parameter
        // must hold a String or null.
        if (paramType.getValueType() == 1) {
            return new ClobStringSqlTypeValue(sqlHelper, (String)obj);
        }
        if (paramType.getValueType() == 2) {
            return new LongStringSqlTypeValue(sqlHelper, (String)obj);
        }
        return obj;
	}

    public SqlHelper getSqlHelper() {
        return sqlHelper;
    }

    public void setSqlHelper(SqlHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }
}
