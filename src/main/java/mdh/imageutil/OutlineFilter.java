/*
 * Draws a one-pixel outline around visible content. The image is copied, then each fully
 * transparent pixel among the eight neighbours of a visible pixel that is not already the outline
 * color is set to that color in the copy.
 */
package mdh.imageutil;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/** Surrounds all non-transparent colors with _outlineColor,
 * where  there are transparent pixels.
 * 
 */
public class OutlineFilter implements ImageFilter {
	private int _outlineColor;
	
	public OutlineFilter() {
	}
	public static String help() {
		return "--outline COLOR              Outlines all non-transparent pixels with COLOR";
	}

	@Override public int parseArgs(String[] args, int index) throws Exception {
		if (index+1 >= args.length) {
			throw new IllegalArgumentException("--outline expected 1 arg");
			}
		_outlineColor = ImageUtil.parseColor(args[index + 1]);
		return index+1;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w=img.getWidth(null);
		int h=img.getHeight(null);
		BufferedImage outimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = outimg.createGraphics();
		// Copying into a fresh transparent image first keeps every original pixel that the outline
		// does not overwrite.
		g.drawImage(img, 0, 0, null);
		int count=0;
		for (int y=0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Reads come from the unchanged source, so outline pixels written in this pass
				// never spawn more outline, and the border stays one pixel wide.
				int pixel = img.getRGB(x, y);
				if ((pixel != _outlineColor) && (pixel >>> 24) != 0) {
					// No outlining of outline
					for (int dy=-1; dy <= 1; dy++) {
						for (int dx=-1; dx <= 1; dx++) {
							int x2 = x+dx;
							int y2 = y+dy;
							if (x2 >= 0 && x2 < w && y2 >= 0 && y2 < h) {
								int pixel2 = img.getRGB(x2, y2);
								if ((pixel2 >>> 24) == 0) {
									outimg.setRGB(x2, y2, _outlineColor);
									// Counts writes, so a transparent pixel that touches several
									// visible ones is counted more than once.
									count++;
								}
							}
						}
					}
				}
			}
		}
		if (u.isVerbose()) System.err.printf("Outlined color #%08x in %d pixels\n", _outlineColor, count);
		g.dispose();
		return outimg;
	}

}
