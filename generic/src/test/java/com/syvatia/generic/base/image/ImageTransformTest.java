/*
 * Runs each ImageTransform implementation against PNG and JPEG files written to a JUnit temporary
 * folder. check drives one implementation through load, resize, rotate, width-bounded rotate and
 * an optional crop. assertSaved writes each result and reads it back with ImageIO to compare its
 * size. create returns either the factory's default transform (when cls is null) or a reflective
 * instance of the named class, and load wraps it with an asserted load. The counter n is shared by
 * check and assertSaved, so every file name within a test is distinct.
 */
package com.syvatia.generic.base.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvatia.generic.base.image.impl.AwtImageTransform;
import com.syvatia.generic.base.image.impl.JhlabsImageTransform;
import com.syvatia.generic.base.image.impl.MagickCommandImageTransform;
import com.syvatia.generic.base.image.impl.MagickImageTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageTransformTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Incremented for every source and output file name, because TemporaryFolder.newFile fails if
	 * the name already exists in the folder.
	 */
	private int n;

	@Test
	public void defaultJMagickTransform() throws Exception {
		// The factory default is expected to be MagickImageTransform, and check(null, ...) then
		// runs the whole suite through the factory.
		assertTrue(ImageTransformFactory.getImageTransform() instanceof MagickImageTransform);
		check(null, true);
		// 工厂每次给出新的实例: 先载入的图不被后载入的换掉
		File small = tmp.newFile("small.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", small);
		File big = tmp.newFile("big.png");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", big);
		// The 200x100 image is loaded into a second factory instance after the small one. If it
		// replaced the first, resizeWithMaxWidth(100) would give 100x50 instead of 40x30.
		ImageTransform first = load(null, small);
		load(null, big);
		// Width 40 is already below 100, so the image is expected to keep 40x30 rather than be
		// enlarged.
		first.resizeWithMaxWidth(100);
		assertSaved(first, "png", 40, 30);
	}

	@Test
	public void awtJhlabsAndConvertCommandTransforms() throws Exception {
		check(AwtImageTransform.class.getName(), true);
		check(JhlabsImageTransform.class.getName(), true);
		// crop is documented as unsupported by the convert command transform
		check(MagickCommandImageTransform.class.getName(), false);
		// 16位的PNG读出来是自定义类型
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
				Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		File deep = tmp.newFile("deep.png");
		// Writes a 200x100 image with a ushort raster, so the AWT transform has to read a
		// non-standard image type.
		ImageIO.write(new BufferedImage(cm, cm.createCompatibleWritableRaster(200, 100), false, null), "png", deep);
		ImageTransform t = load(AwtImageTransform.class.getName(), deep);
		// Aspect ratio is kept: the scale is min(50/200, 50/100) = 0.25, giving 50x25.
		t.resize(50, 50);
		assertSaved(t, "png", 50, 25);
		t.rotate(90);
		// Expects 100x200, the 200x100 source turned, so the earlier resize is not carried into
		// this result.
		assertSaved(t, "png", 100, 200);
	}

	private void check(String cls, boolean crop) throws Exception {
		// A missing file must make load return false rather than throw.
		assertFalse(create(cls).load(new File(tmp.getRoot(), "missing.png").getPath()));
		// The left 100x100 half is painted red and the right half stays black (the zero pixel of
		// TYPE_INT_RGB); assertTurned depends on this layout.
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 100, 100);
		String[] types = { "png", "jpg" };
		for (int i = 0; i < types.length; i++) {
			File src = tmp.newFile("src" + (n++) + "." + types[i]);
			ImageIO.write(img, types[i], src);
			ImageTransform t = load(cls, src);
			// Scale 0.25 as above: 200x100 becomes 50x25.
			t.resize(50, 50);
			assertSaved(t, types[i], 50, 25);
			// 同一实例再载入: 不带上一张图的操作
			assertTrue(t.load(src.getPath()));
			t.rotate(270);
			assertSaved(t, types[i], 100, 200);
			assertTrue(t.load(src.getPath()));
			// Width 200 is under the 300 cap, so the size stays 200x100.
			t.resizeWithMaxWidth(300);
			assertSaved(t, types[i], 200, 100);
			t = load(cls, src);
			t.rotate(90);
			assertTurned(assertSaved(t, types[i], 100, 200));
			t = load(cls, src);
			t.rotate(180);
			assertTurned(assertSaved(t, types[i], 200, 100));
			t = load(cls, src);
			// Turning 200x100 gives 100x200, then the width cap of 80 scales it by 0.8 to 80x160.
			t.rotateWithMaxWidth(90, 80);
			assertTurned(assertSaved(t, types[i], 80, 160));
			if (crop) {
				t = load(cls, src);
				// The result of 30x40 shows that the last two arguments are width and height.
				t.crop(10, 20, 30, 40);
				assertSaved(t, types[i], 30, 40);
			}
		}
	}

	private ImageTransform create(String cls) throws Exception {
		if (cls == null)
			return ImageTransformFactory.getImageTransform();
		// Class.newInstance requires a public no-argument constructor on each named transform.
		return (ImageTransform) Class.forName(cls).newInstance();
	}

	private ImageTransform load(String cls, File src) throws Exception {
		ImageTransform t = create(cls);
		assertTrue(t.load(src.getPath()));
		return t;
	}

	private BufferedImage assertSaved(ImageTransform t, String type, int w, int h) throws Exception {
		File f = new File(tmp.getRoot(), "out" + (n++) + "." + type);
		// The file name is the assertion message, so a failure shows which output broke.
		assertTrue(f.getName(), t.save(f.getPath()));
		BufferedImage img = ImageIO.read(f);
		// Compares "WxH" strings so that a failure reports both dimensions at once.
		assertEquals(f.getName(), w + "x" + h, img.getWidth() + "x" + img.getHeight());
		return img;
	}

	// 顺时针转90或180度后, 源图左半的红色在右上, 左下仍为黑色
	private void assertTurned(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight();
		// Samples the top-right and bottom-left quarters. For 100x200 these are (75,50), red, and
		// (25,150), black. The 200 and 60 thresholds leave room for JPEG loss.
		assertTrue(new Color(img.getRGB(w * 3 / 4, h / 4)).getRed() > 200 && new Color(img.getRGB(w / 4, h * 3 / 4)).getRed() < 60);
	}
}
