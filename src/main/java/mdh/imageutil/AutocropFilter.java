/*
 * Crops an image to the smallest box that holds every pixel with non-zero alpha. A pass from the
 * top-left finds the smallest x and y of such pixels, a pass from the bottom-right finds the
 * largest, and the box is then copied into a new ARGB image.
 */
package mdh.imageutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/** Crops an image to the bounds of its non-transparent pixels.
 * 
 */
public class AutocropFilter implements ImageFilter {
	public AutocropFilter() {
	}
	public static String help() {	
		return "--autocrop                   Resize image to first non-transparent rows/cols";
	}

	/**
	 * Takes no arguments, so the returned index is the option itself.
	 */
	@Override public int parseArgs(String[] args, int index) throws Exception {
		return index;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		int left = w-1;
		int top = h-1;
		int right = 0;
		int bottom = 0;
		for (int y=0; y < h; y++) {
			for (int x=0; x < w; x++) {
				int alpha = (img.getRGB(x, y) &0xff000000) >>> 24;
				if (alpha != 0) {
					if (x < left) left = x;
					if (y < top) top = y;
				}
			}
		}
		// Scanning only down to top and left skips the area already known to hold no visible
		// pixel.
		for (int y=h-1; y >= top; y--) {
			for (int x=w-1; x >= left; x--) {
				int alpha = (img.getRGB(x, y) &0xff000000) >>> 24;
				if (alpha != 0) {
					if (x > right) right = x;
					if (y > bottom) bottom = y;
				}
			}
		}
		// With no visible pixel the box is empty, so the result is one transparent pixel.
		int w2 = Math.max(right-left+1, 1);
		int h2 = Math.max(bottom-top+1, 1);
		if (u.isVerbose()) System.err.println("New bounds "+left+","+top+"-"+right+","+bottom+" = "+w2+"x"+h2);
		BufferedImage outImg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_ARGB);
		Graphics g = outImg.getGraphics();
		g.setColor(new Color(0,0,0,0));
		g.fillRect(0, 0, w2, h2);
		// Drawing at the negated corner shifts the box to the origin, and anything beyond w2 by h2
		// is cut off; for example, left 3 and top 5 draw the source at (-3,-5).
		g.drawImage(img, -left, -top, null);
		g.dispose();
		return outImg;
	}
}
