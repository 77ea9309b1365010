package com.syvatia.generic.base.image;

/**
 * 转换图片的接口.
 * 
 */
public interface ImageTransform {
	/**
	 * load image return false if image file is not exists or cannot open
	 * 
	 * @param srcFilePath
	 */
	boolean load(String srcFilePath);

	/**
	 * save image to specified file path return false if it cannot be saved
	 * 
	 * @param destFilePath
	 */
	boolean save(String destFilePath);

	/**
	 * resize the image to fit in the specified width and height (point's
	 * number). keep the scale of origin image
	 * 
	 * @param width
	 * @param height
	 */
	void resize(int width, int height) throws Exception;

	/**
	 * rotate image
	 * 
	 * @param angle
	 */
	void rotate(double angle) throws Exception;

	/**
	 * resize the image to max width(point's number)
	 * 
	 * @param width
	 */
	void resizeWithMaxWidth(int width) throws Exception;

	/**
	 * rotate the image to specified degree, and then resize the image to max
	 * with.
	 * 
	 * @param angle
	 * @param maxWidth
	 */
	void rotateWithMaxWidth(double angle, int maxWidth) throws Exception;

	/**
	 * crop image
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	void crop(int x, int y, int width, int height);
}
