/*
 * Replaces every pixel whose full ARGB value differs from one color with a second color, keeps
 * exact matches, and writes the result into a new ARGB image.
 */
package mdh.imageutil;

import java.awt.image.BufferedImage;

/** Recolors an image with any color different from the first.
 * 
 */
public class NegativeFilter implements ImageFilter {
	private int _inColor;
	private int _outColor;
	
	public NegativeFilter() {
	}
	public static String help() {
		return "--negative IN OUT            Replace all colors #AARRGGBB except IN with OUT";
	}

	@Override public int parseArgs(String[] args, int index) throws Exception {
		if (index+2 >= args.length) {
			throw new IllegalArgumentException("--negative expected 2 args");
			}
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
				// Alpha takes part in the test, so a color given as #RRGGBB keeps only opaque
				// pixels: IN #000000 means 0xFF000000, so a transparent 0x00000000 pixel differs
				// and is replaced.
				if (pixel != _inColor) {
					pixel = _outColor;
					count++;
				}
				outimg.setRGB(x, y, pixel);
			}
		}
		if (u.isVerbose()) System.err.printf("Negative %08x with #%08x in %d pixels\n", _inColor, _outColor, count);
		return outimg;
	}

}
