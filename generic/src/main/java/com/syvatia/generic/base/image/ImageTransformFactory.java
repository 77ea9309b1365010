/*
 * Holds one prototype ImageTransform chosen by class name, and hands out a fresh instance of its
 * class on each request. The prototype is created lazily from the default class name unless
 * setTransformProvider was called first.
 */
package com.syvatia.generic.base.image;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageTransformFactory {
	private static final Log log = LogFactory.getLog(ImageTransformFactory.class);

	// default provider className
	public static final String defaultImageTransform = "com.syvatia.generic.base.image.impl.MagickImageTransform";

	/**
	 * ImageTransform provider, 每次取用时按它的类新建一个实例
	 */
	private static volatile ImageTransform imageTransform;

	private static final Object imageTransformLock = new Object();

	/**
	 * Instantiate the provider class and use it as the ImageTransform
	 * 
	 * @param className
	 */
	public static void setTransformProvider(String className) {
		try {
			// The class needs a public no-arg constructor. Any load or instantiation failure is
			// logged and rethrown as IllegalArgumentException, and the previous prototype stays in
			// place.
			Class clazz = Class.forName(className);
			synchronized (imageTransformLock) {
				imageTransform = (ImageTransform) clazz.newInstance();
			}
		} catch (Exception e) {
			log.error("Invalid provider class of image transforming.", e);
			throw new IllegalArgumentException("Invalid provider class of image transforming: " + className, e);
		}
	}

	/**
	 * Return a new ImageTransform instance: 转换对象保存着载入的图片, 不能在线程间共用
	 * 
	 */
	public static ImageTransform getImageTransform() {
		// Double-checked on the volatile field. setTransformProvider re-enters the same lock,
		// which Java monitors allow.
		if (imageTransform == null) {
			synchronized (imageTransformLock) {
				if (imageTransform == null) {
					setTransformProvider(defaultImageTransform);
				}
			}
		}
		try {
			// A new instance per call, so no two callers share the image state that a transform
			// holds.
			return (ImageTransform) imageTransform.getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create image transform: " + imageTransform.getClass().getName(), e);
		}
	}
}
