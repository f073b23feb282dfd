/*
 * Swaps one exact ARGB color for another in a new ARGB image, copies all other pixels as they are,
 * and counts the replacements.
 */
package mdh.imageutil;

import java.awt.image.BufferedImage;

/** Replaces one color in an image with another.
 * 
 */
public class RecolorFilter implements ImageFilter {
	private int _inColor;
	private int _outColor;
	
	public RecolorFilter() {
	}
	public static String help() {	
		return "--recolor IN OUT             Replace all colors #AARRGGBB IN with OUT";
	}

	@Override public int parseArgs(String[] args, int index) throws Exception {
		if (index+2 >= args.length) {
			throw new IllegalArgumentException("--recolor expected 2 args");
			}
		// Colors are parsed while options are read, so a malformed color stops the run before any
		// image is loaded.
		_inColor = ImageUtil.parseColor(args[index + 1]);
		_outColor = ImageUtil.parseColor(args[index + 2]);
		return index+2;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w=img.getWidth(null);
		int h=img.getHeight(null);
		BufferedImage outimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int count = 0;
		for (int y=0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int pixel = img.getRGB(x, y);
				// Alpha is part of the match: #FF0000 matches only opaque red, 0xFFFF0000, and not
				// a half-transparent red.
				if (pixel == _inColor) {
					pixel = _outColor;
					count++;
				}
				outimg.setRGB(x, y, pixel);
			}
		}
		if (u.isVerbose()) System.err.printf("Recolored %08x with #%08x in %d pixels\n", _inColor, _outColor, count);
		return outimg;
	}

}
