/*
 * Declares a single no-argument printIt method.
 */
package com.syvatia.generic.base.test;

public interface TestInterface {
    public void printIt();
}
