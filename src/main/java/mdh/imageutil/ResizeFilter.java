/*
 * Scales an image to a new width and height, each a pixel count or a percentage of the current
 * size, by drawing it stretched onto a new transparent ARGB canvas.
 */
package mdh.imageutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class ResizeFilter implements ImageFilter {
	private int _newWidth;
	private int _newHeight;

	public ResizeFilter() {
	}
	public static String help() {	
		return "--resize WIDTH HEIGHT        Resize image to width * height";
	}

	@Override public int parseArgs(String[] args, int index) throws Exception {
		if (index+2 >= args.length) {
			throw new IllegalArgumentException("--resize expected 2 args");
			}
		_newWidth = ImageUtil.parseSize(args[index + 1]);
		_newHeight = ImageUtil.parseSize(args[index + 2]);
		return index+2;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w=img.getWidth(null);
		int h=img.getHeight(null);
		// For example, "50%" and "120" on a 400x300 image give 200x120; the aspect ratio is kept
		// only if both values match it.
		int w2 = ImageUtil.computeSize(_newWidth, w);
		int h2 = ImageUtil.computeSize(_newHeight, h);
		BufferedImage outImg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_ARGB);
		Graphics g = outImg.getGraphics();
		g.setColor(new Color(0,0,0,0));
		g.fillRect(0, 0, w2, h2);
		g.drawImage(img, 0, 0, w2, h2, null);
		g.dispose();
		if (u.isVerbose()) System.err.printf("Resized to {%d,%d}\n", w2, h2);
		return outImg;
	}

}
