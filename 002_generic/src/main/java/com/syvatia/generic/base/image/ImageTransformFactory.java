package com.syvatia.generic.base.image;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageTransformFactory {
	private static final Log log = LogFactory.getLog(ImageTransformFactory.class);

	// default provider className
	public static final String defaultImageTransform = "com.syvatia.generic.base.image.impl.MagickImageTransform";

	/**
	 * ImageTransform provider
	 */
	private static ImageTransform imageTransform;

	private static final Object imageTransformLock = new Object();

	/**
	 * Instantiate the provider class and use it as the ImageTransform
	 * 
	 * @param className
	 */
	public static void setTransformProvider(String className) {
		try {
			Class clazz = Class.forName(className);
			synchronized (imageTransformLock) {
				imageTransform = (ImageTransform) clazz.newInstance();
			}
		} catch (Exception e) {
			log.error("Invalid provider class of image transforming.", e);
		}
	}

	/**
	 * Return the ImageTransform instance
	 * 
	 */
	public static ImageTransform getImageTransform() {
		if (imageTransform == null) {
			synchronized (imageTransformLock) {
				if (imageTransform == null) {
					setTransformProvider(defaultImageTransform);
				}
			}
		}
		return imageTransform;
	}
}
