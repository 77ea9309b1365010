/*
 * Records the requested rotation and resize in fields, then on save runs the ImageMagick convert
 * command on the original file to apply them. load reads the file only to learn its size and
 * resets rotation and ratio. No pixels are kept in memory, and crop records nothing.
 */
package com.syvatia.generic.base.image.impl;

import com.syvatia.generic.base.image.ImageTransform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 直接调用ImageMagick convert 命令来实现图片转化 http://www.imagemagick.org
 * 所以要事先允许：convert命令必须在PATH中 不支持resize和crop同时操作
 * 
 */
public class MagickCommandImageTransform implements ImageTransform {
	private static final Log log = LogFactory.getLog(MagickImageTransform.class);

	private String srcFilePath;

	private double srcWidth;

	private int destWidth;

	private double srcHeight;

	private int destHeight;

	private double destRotate;

	/**
	 * This ratio only decides whether a -resize argument is emitted. The size passed to convert
	 * comes from destWidth and destHeight.
	 */
	private double destRatio;

	private static boolean isWindows;
	static {
		// Set once when the class loads, from os.name. On Windows the command runs through cmd /c
		// and file arguments are quoted.
		isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") > -1 ? true : false;
	}

	public MagickCommandImageTransform() {
		destRotate = 0.0;
		destRatio = 1.0;
	}

	public boolean load(String srcFilePath) {
		try {
			BufferedImage srcBImage = ImageIO.read(new File(srcFilePath));
			if (srcBImage == null) {
				// no reader for this image format
				log.info("Cannot open image [" + srcFilePath + "]");
				return false;
			}
			this.srcFilePath = srcFilePath;
			destRotate = 0.0;
			destRatio = 1.0;
			srcWidth = srcBImage.getWidth();
			srcHeight = srcBImage.getHeight();
			return true;
		} catch (IOException e) {
			log.info("Cannot open image [" + srcFilePath + "]");
			return false;
		}
	}

	public boolean save(String destFilePath) {
		List cmd = new ArrayList();
		if (isWindows) {
			cmd.add("cmd");
			cmd.add("/c");
		}
		cmd.add("convert");
		// -rotate is added before -resize, which matches the rotate-then-scale order that
		// rotateWithMaxWidth assumes.
		if (destRotate != 0.0d) {
			cmd.add("-rotate");
			cmd.add(String.valueOf(destRotate));
		}
		// A ratio of exactly 1 emits no -resize. As an example, 800x600 resized to 1600x1200 gives
		// ratio 2 and the argument -resize 1600x1200.
		if (destRatio != 1.0d) {
			cmd.add("-resize");
			cmd.add(destWidth + "x" + destHeight);
		}
		// resize和crop操作不同时支持
		String src = srcFilePath;
		// 如果原文件是GIF格式, 生成GIF前面是缩略图, 后面是动画 只取第一帧就好了
		if (srcFilePath.toLowerCase().endsWith(".gif")) {
			src = src + "[0]";
		}
		cmd.add(fileArg(src));
		cmd.add(fileArg(destFilePath));
		log.debug(cmd);
		try {
			Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			// Nothing is written to convert, so its input is closed at once. Success is judged
			// only by exit code 0.
			proc.getOutputStream().close();
			// 读完命令的输出再等它结束, 免得管道满了卡住
			IOUtils.copy(proc.getInputStream(), NullOutputStream.NULL_OUTPUT_STREAM);
			proc.getInputStream().close();
			int exitVal = proc.waitFor();
			if (exitVal != 0)
				return false;
			else
				return true;
		} catch (Exception e) {
			log.error("Error exec magick convert command [" + cmd + "]", e);
		}
		return false;
	}

	private static String fileArg(String path) {
		// A leading dash gets a prefix of "." and the file separator, so convert reads the
		// argument as a path, not an option.
		String arg = path.startsWith("-") ? "." + File.separator + path : path;
		return isWindows ? "\"" + arg + "\"" : arg;
	}

	public void resize(int width, int height) throws Exception {
		destWidth = width;
		destHeight = height;
		// The smaller factor wins. Only whether it equals 1 matters, because the requested box
		// itself is handed to convert.
		double xRatio = height / srcHeight;
		double yRatio = width / srcWidth;
		destRatio = xRatio < yRatio ? xRatio : yRatio;
	}

	public void rotate(double angle) throws Exception {
		destRotate = angle;
	}

	public void resizeWithMaxWidth(int maxWidth) throws Exception {
		if (srcWidth > maxWidth) {
			destRatio = (double) maxWidth / srcWidth;
			destWidth = maxWidth;
			destHeight = (int) (srcHeight * destRatio);
		}
	}

	public void rotateWithMaxWidth(double angle, int maxWidth) throws Exception {
		rotate(angle);
		// convert先旋转再缩放, 按旋转后的宽高计算
		double r = Math.toRadians(angle);
		// Bounding box of the rotated source: 800x600 at 90 degrees gives w about 600 and h about
		// 800, so maxWidth 300 gives ratio 0.5 and -resize 300x400.
		double w = Math.abs(srcWidth * Math.cos(r)) + Math.abs(srcHeight * Math.sin(r));
		double h = Math.abs(srcWidth * Math.sin(r)) + Math.abs(srcHeight * Math.cos(r));
		if (w > maxWidth) {
			destRatio = maxWidth / w;
			destWidth = maxWidth;
			destHeight = (int) Math.round(h * destRatio);
		}
	}

	public void crop(int x, int y, int width, int height) {
		// crop is not supported
	}
}
