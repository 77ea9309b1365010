/*
 * Converts an object to its string form; implementations define the conversion.
 */
package com.syvatia.generic.flexjson;

public interface Transformer {
    public String transform(Object o);
}
