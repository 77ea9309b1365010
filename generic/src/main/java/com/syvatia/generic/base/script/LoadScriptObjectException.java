/*
 * Unchecked exception for failures while loading an object from a script, optionally naming the
 * script file involved. As a Spring NestedRuntimeException it keeps the underlying cause.
 */
package com.syvatia.generic.base.script;

import org.springframework.core.NestedRuntimeException;

/**
 * Title: LoadScriptObjectException
 * Description: 从脚本加载对象时发生的异常
 */
public class LoadScriptObjectException extends NestedRuntimeException {
    private static final long serialVersionUID = 1L;
    /** 产生异常的脚本文件名 */
    private String scriptFileName;

    public LoadScriptObjectException(String msg) {
        super(msg);
    }

    public LoadScriptObjectException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Only this constructor and the four-argument one record the script file; the other two leave
     * the name null until setScriptFileName is called.
     */
    public LoadScriptObjectException(String msg, String scriptFile) {
        super(msg);
        scriptFileName = scriptFile;
    }

    public LoadScriptObjectException(String msg, String scriptFile, Throwable cause) {
        super(msg, cause);
        scriptFileName = scriptFile;
    }

    public String getScriptFileName() {
        return scriptFileName;
    }

    public void setScriptFileName(String scriptFile) {
        scriptFileName = scriptFile;
    }
}
