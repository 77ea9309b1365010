/*
 * Loads an image with ImageIO into srcBImage, runs one Java 2D operation that writes destBImage,
 * and saves destBImage in a format taken from the target file's extension. Each operation reads
 * only the source, so a later call replaces an earlier result instead of building on it. load must
 * succeed before any operation, and save returns false until one has run.
 */
package com.syvatia.generic.base.image.impl;

import com.syvatia.generic.base.image.ImageTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 使用JAVA2d 技术对BufferedImage的操作的剪切范例
 * 
 */
public class AwtImageTransform implements ImageTransform {

	private static final Log log = LogFactory.getLog(AwtImageTransform.class);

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

	public boolean save(String destFilePath) {
		if (destBImage == null) {
			return false;
		}
		// The text after the last dot picks the ImageIO writer, so out.png gives png. With no dot
		// the whole path is used, and ImageIO.write returns false when no writer matches.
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
		// Takes the smaller of the two scale factors so the image fits inside the box and keeps
		// its aspect: 800x600 into 400x400 gives factors 0.667 and 0.5, so the ratio is 0.5 and
		// the result is 400x300.
		double xRatio = (double) height / imgHeight;
		double yRatio = (double) width / imgWidth;
		double ratio = xRatio < yRatio ? xRatio : yRatio;
		zoomImage(imgWidth, imgHeight, ratio);
	}

	/**
	 * 旋转
	 * 
	 * @param angle
	 */
	public void rotate(double angle) {
		rotateImage(imgWidth, imgHeight, angle, 0);
	}

	/**
	 * 约束大小, 如果大于要求大小, 返回缩放后的影像
	 * 
	 * @param maxWidth
	 */
	public void resizeWithMaxWidth(int maxWidth) {
		if (imgWidth > maxWidth) {
			double ratio = (double) maxWidth / imgWidth;
			zoomImage(imgWidth, imgHeight, ratio);
		} else {
			// An image already narrow enough passes through unscaled and shares the source buffer.
			destBImage = srcBImage;
		}
	}

	public void rotateWithMaxWidth(double angle, int maxWidth) {
		rotateImage(imgWidth, imgHeight, angle, maxWidth);
	}

	private void zoomImage(int width, int height, double ratio) {
		AffineTransform transform = new AffineTransform();
		transform.setToScale(ratio, ratio); // 按比例缩放 x,y
		AffineTransformOp ato = new AffineTransformOp(transform, null);

		try {
			// The target size is width and height times ratio, truncated to int.
			destBImage = new BufferedImage((int) (width * ratio), (int) (height * ratio), getDestType());
			ato.filter(srcBImage, destBImage);
		} catch (Exception e) {
			throw new ImagingOpException("Unable to transform src image");
		}
	}

	private void rotateImage(int width, int height, double angle, int maxWidth) {
		double redian = angle * Math.PI / 180;
		// Bounding box of the rotated image: for 800x600 at 90 degrees, h is about 800 and w is
		// about 600.
		double h = height * Math.abs(Math.cos(redian)) + width * Math.abs(Math.sin(redian));
		double w = height * Math.abs(Math.sin(redian)) + width * Math.abs(Math.cos(redian));
		double ratio = 1;
		// A maxWidth of 0 means no width limit, which is how rotate calls this.
		if (maxWidth != 0 && w > maxWidth) {
			ratio = maxWidth / w;
		}
		AffineTransform transform = new AffineTransform();
		// These steps act on source points in reverse order: the source is centred in the w by h
		// box, rotated about the box centre, and then the whole result is scaled by ratio.
		transform.setToScale(ratio, ratio);
		transform.rotate(redian, w / 2, h / 2);
		transform.translate((w / 2 - width / 2), (h / 2 - height / 2));
		AffineTransformOp ato = new AffineTransformOp(transform, null);
		w *= ratio;
		h *= ratio;
		try {
			destBImage = new BufferedImage((int) w, (int) h, getDestType());
			Graphics gs = destBImage.getGraphics();
			gs.setColor(Color.white);
			gs.fillRect(0, 0, (int) w, (int) h);// 先用白色填充整个图像的背景
			ato.filter(srcBImage, destBImage);
		} catch (Exception e) {
			throw new ImagingOpException("Unable to transform src image");
		}
	}

	/**
	 * 目标图片的类型: 自定义类型(如16位的PNG)不能用来新建图片, 改用TYPE_INT_ARGB
	 */
	private int getDestType() {
		return srcBImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : srcBImage.getType();
	}

	public void crop(int x, int y, int width, int height) {
		// The result shares pixels with the source through getSubimage. Bounds outside the image
		// throw RasterFormatException.
		destBImage = srcBImage.getSubimage(x, y, width, height);
	}
}
