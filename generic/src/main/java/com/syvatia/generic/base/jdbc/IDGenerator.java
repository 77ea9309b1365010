/*
 * Contract for drawing the next long value from a named sequence.
 */
package com.syvatia.generic.base.jdbc;

/** 序号产生接口 */
public interface IDGenerator {

	long nextLongValue(String sequenceName);
}
