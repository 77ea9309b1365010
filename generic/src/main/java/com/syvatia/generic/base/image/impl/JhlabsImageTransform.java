/*
 * Follows the same load and save contract as the Java 2D version, but scaling, rotating and
 * cropping use jhlabs filters that write destBImage. Each operation reads srcBImage, except
 * rotateWithMaxWidth, which scales its own rotated result.
 */
package com.syvatia.generic.base.image.impl;

import com.jhlabs.image.CropFilter;
import com.jhlabs.image.RotateFilter;
import com.jhlabs.image.ScaleFilter;
import com.syvatia.generic.base.image.ImageTransform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 使用jhlabs滤镜对BufferedImage进行缩放、旋转和剪切
 * 
 */
public class JhlabsImageTransform implements ImageTransform {

	private static final Log log = LogFactory.getLog(JhlabsImageTransform.class);

	private BufferedImage srcBImage;

	private BufferedImage destBImage;

	private int imgWidth;

	private int imgHeight;

	public boolean load(String srcFilePath) {
		try {
			srcBImage = ImageIO.read(new File(srcFilePath));
			if (srcBImage == null) {
				// no reader for this image format
				log.info("Cannot open image [" + srcFilePath + "]");
				return false;
			}
			imgWidth = srcBImage.getWidth();
			imgHeight = srcBImage.getHeight();
			return true;
		} catch (IOException e) {
			String msg = "Cannot open image [" + srcFilePath + "]";
			log.info(msg);
			return false;
		}
	}

	/**
	 * save returns false until an operation has produced destBImage. The format comes from the
	 * text after the last dot.
	 */
	public boolean save(String destFilePath) {
		if (destBImage == null) {
			return false;
		}
		String postfix = destFilePath.substring(destFilePath.lastIndexOf(".") + 1);
		try {
			return ImageIO.write(destBImage, postfix, new File(destFilePath));
		} catch (IOException e) {
			String msg = "Cannot open image [" + destFilePath + "]";
			log.info(msg);
			return false;
		}
	}

	/**
	 * <p>
	 * 图像比例因子公式: r = iw * h / ( ih * w ),其中，iw、ih为图像的宽、高，w、h为所要求图像显示的宽、高<br>
	 * 若r > 1，则w = iw * h / ih，h = h；反之，h = ih * w / iw , w = w。<br>
	 * 
	 * @param width
	 * @param height
	 */
	public void resize(int width, int height) {
		double newWidth, newHeight;
		// Compares aspect ratios by cross-multiplying in int arithmetic. For 800x600 into 400x400
		// it compares 320000 with 240000, so the width is bound to 400 and the height becomes
		// 600*400/800 = 300, truncated by integer division.
		if (imgWidth * height > imgHeight * width) {
			newWidth = width;
			newHeight = imgHeight * width / imgWidth;
		} else {
			newWidth = imgWidth * height / imgHeight;
			newHeight = height;
		}
		zoomImage(srcBImage, (int) newWidth, (int) newHeight);
	}

	/**
	 * scale the source image to the given size
	 * 
	 * @param width
	 * @param height
	 */
	private void zoomImage(BufferedImage src, int width, int height) {
		ScaleFilter sf = new ScaleFilter(width, height);
		BufferedImage storage = new BufferedImage(width, height, src.getColorModel().getTransparency());
		destBImage = (sf.filter(src, storage));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvatia.generic.base.image.ImageTransform#rotate(double)
	 */
	public void rotate(double angle) throws Exception {
		// Degrees are converted to radians and negated before they are passed to RotateFilter.
		float agle = (float) (-angle * Math.PI) / 180;
		RotateFilter rotateFilter = new RotateFilter(agle, true);
		destBImage = rotateFilter.filter(srcBImage, null);
	}

	/**
	 * crop image
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void crop(int x, int y, int width, int height) {
		CropFilter cropFilter = new CropFilter(x, y, width, height);
		destBImage = cropFilter.filter(srcBImage, null);
	}

	/**
	 * 
	 * @param maxWidth
	 */
	public void resizeWithMaxWidth(int maxWidth) throws Exception {
		// Scales both sides by the same ratio and truncates, so 1000x500 with maxWidth 400 gives
		// 400x200. A narrower image passes through as the source itself.
		if (imgWidth > maxWidth) {
			double ratio = (double) maxWidth / imgWidth;
			zoomImage(srcBImage, (int) (imgWidth * ratio), (int) (imgHeight * ratio));
		} else {
			destBImage = srcBImage;
		}
	}

	/**
	 * 
	 * @param angle
	 * @param maxWidth
	 */
	public void rotateWithMaxWidth(double angle, int maxWidth) throws Exception {
		double w, h, ratio;
		// Rotation runs first, and its output size decides the scaling, so the limit applies to
		// the rotated width. If that width fits, the unscaled rotated image is kept.
		rotate(angle);
		w = destBImage.getWidth();
		h = destBImage.getHeight();
		if (w > maxWidth) {
			ratio = (double) maxWidth / w;
			// The rotated destBImage is the zoom input here, so the result is both rotated and
			// scaled.
			zoomImage(destBImage, (int) (w * ratio), (int) (h * ratio));
		}
	}
}
