/*
 * An empty class with no members and nothing to run.
 */
package com.syvatia.generic.base.test;

public class TestJMagick {
}
