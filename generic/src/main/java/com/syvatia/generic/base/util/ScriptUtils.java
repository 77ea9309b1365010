/*
 * Creates an object from a file chosen by its extension. Groovy scripts are compiled with one
 * shared GroovyClassLoader. Compiled .class files are loaded through javassist under a randomized
 * name. Both routes instantiate the class with its no-argument constructor.
 */
package com.syvatia.generic.base.util;

import com.syvatia.generic.base.jdbc.DynamicBeanUtils;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyCodeSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javassist.ClassPool;
import javassist.CtClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptUtils {
	private static final Logger log=LoggerFactory.getLogger(ScriptUtils.class);  

	/**
	 * One loader, parented to this class's loader, is kept for the whole class. Each class it
	 * parses stays defined in it.
	 */
	private static GroovyClassLoader gcl=new GroovyClassLoader(ScriptUtils.class.getClassLoader());
	
	public static Object getObject(String scriptFile) throws Exception{
		// Only .groovy and .class files produce an object. Every other extension, listed or not,
		// returns null.
		if(scriptFile.endsWith(".groovy")){
			return getGroovyObject(scriptFile);
		} else if(scriptFile.endsWith(".class")){
			return getClassObject(scriptFile);
		} else if(scriptFile.endsWith(".bsh")){
			
		} else if(scriptFile.endsWith(".rb")){
			
		} else if(scriptFile.endsWith(".py")){
			
		} else if(scriptFile.endsWith(".java")){
			
		}
		return null;
	}
	
	public static Object getGroovyObject(String scriptFile) throws Exception{
		log.debug("load object from script: {}", scriptFile);
		GroovyCodeSource gcs=new GroovyCodeSource(new File(scriptFile));
		// The false argument turns off source caching, so each call compiles the file again and
		// yields a new Class.
		Class clazz=gcl.parseClass(gcs,false);
		log.debug("class:{}",clazz.getName());
		return clazz.newInstance();
	}
	
	public static Object getClassObject(String scriptFile) throws Exception{
		ClassPool cp = ClassPool.getDefault();
		InputStream ins=new FileInputStream(scriptFile);
		CtClass cc;
		try {
			cc=cp.makeClass(ins);
		} finally {
			ins.close();
		}
		// The random suffix gives each load a fresh class name. Loading the same file again then
		// does not collide with the class defined earlier.
		cc.setName(cc.getName()+"_"+Math.abs(DynamicBeanUtils.random.nextInt()));
		Class clazz=cc.toClass();
		log.debug("create new class:{}",clazz.getName());
		Object obj=clazz.newInstance();
		return obj;
	}
	
}
