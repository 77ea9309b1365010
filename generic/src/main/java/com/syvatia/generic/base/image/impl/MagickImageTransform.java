/*
 * Wraps JMagick so that an image can be loaded, transformed once and saved. load must run first:
 * it fills imgInfo and srcMImage and caches the source width and height that the resize methods
 * use. Each transform reads srcMImage and replaces destMImage, so two transforms in a row do not
 * stack, and only the last result is kept. save writes destMImage with the ImageInfo from load,
 * and it returns false until a transform has produced an image.
 */
package com.syvatia.generic.base.image.impl;

import com.syvatia.generic.base.image.ImageTransform;

import java.awt.Dimension;
import java.awt.Rectangle;

import magick.ImageInfo;
import magick.MagickException;
import magick.MagickImage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MagickImageTransform implements ImageTransform   {
	
	private static final Log log = LogFactory.getLog(MagickImageTransform.class); 
	
	private ImageInfo imgInfo;
	private MagickImage srcMImage;
	private MagickImage destMImage;
	
	private double imgWidth;
	private double imgHeight;

	/**
	 * Returns false and logs at info level when JMagick cannot read the file; the fields then keep
	 * whatever an earlier load left in them.
	 */
	public boolean load(String srcFilePath){
		try {
			imgInfo = new ImageInfo(srcFilePath);
			srcMImage = new MagickImage(imgInfo);
			Dimension imgSize = new Dimension(srcMImage.getDimension());
			imgWidth = imgSize.getWidth();
			imgHeight = imgSize.getHeight();
		} catch (MagickException e) {
			String msg =  "Cannot open image [" + srcFilePath + "]";
			log.info(msg);
			return false;
		}
		return true;
	}
	
	
	/**
	 * A null destMImage means that no transform has run or that crop failed.
	 */
	public boolean save(String destFilePath) {
		if(null == destMImage){
			return false;
		}
		try {
			destMImage.setFileName(destFilePath);
			destMImage.writeImage(imgInfo);
		} catch (MagickException e) {
			String msg =  "Cannot save image [" + destFilePath + "]";
			log.info(msg);
			return false;
		}
		return true;
	}
	
	/**
	 * Takes the smaller of the two scale factors, so the result fits inside both bounds and keeps
	 * its proportions. For example, 800x600 into 200x200 gives factors 0.333 and 0.25, so the
	 * ratio is 0.25 and the output is 200x150.
	 */
	public void resize(int width, int height) throws Exception {
		double xRatio = height / imgHeight;
		double yRatio = width / imgWidth;
		double ratio = xRatio < yRatio ? xRatio : yRatio;
		
		//images resize for thumbnail by proportion
		destMImage = srcMImage.zoomImage((int)(imgWidth * ratio),(int)(imgHeight * ratio));
		
	}
	
	
	public void rotate(double rotate) throws Exception{
		destMImage = srcMImage.rotateImage(rotate);
	}
	
	/**
	 * An image that is no wider than maxWidth is not copied; destMImage then refers to the source
	 * itself. For example, 1000x500 with a maxWidth of 400 gives a ratio of 0.4 and an output of
	 * 400x200.
	 */
	public void resizeWithMaxWidth(int maxWidth) throws Exception{
		if(imgWidth > maxWidth){
			double ratio = maxWidth / imgWidth;
		    destMImage = srcMImage.zoomImage((int)(imgWidth * ratio), (int)(imgHeight * ratio));
		}else{
			destMImage = srcMImage;
		}
	}
	
	
	public void rotateWithMaxWidth(double rotate,int maxWidth) throws Exception{
		destMImage = srcMImage.rotateImage(rotate);
		// Rotation can change the bounding box, so the width is measured after rotating rather
		// than taken from the cached source size.
		Dimension imgSize = new Dimension(destMImage.getDimension());
		double w = imgSize.getWidth();
		double h = imgSize.getHeight();
		if(w > maxWidth){
			double ratio = maxWidth / w;
			destMImage = destMImage.zoomImage((int)(w * ratio), (int)(h * ratio));
		}	
	}
	
	public void crop(int left, int top, int width, int height){
		try {
			destMImage = srcMImage.cropImage(new Rectangle(left, top, width, height));
		} catch (MagickException e) {
			// Clearing the result makes a later save return false instead of writing an earlier
			// transform's output.
			destMImage = null;
			log.error("Can not truncate the image into specific size.", e);
		}
	}
	
}
