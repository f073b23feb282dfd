/*
 * Copies a rectangle with a given origin and size out of an image into a new transparent ARGB
 * image; the four values are read once at parse time and reused on every filter call.
 */
package mdh.imageutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class ClipFilter implements ImageFilter {
	private int _xOrigin;
	private int _yOrigin;
	private int _clipWidth;
	private int _clipHeight;
	
	public ClipFilter() {
	}
	public static String help() {
		return "--clip X Y WIDTH HEIGHT      Clips a sub-image from the image";
	}

	@Override public int parseArgs(String[] args, int index) throws Exception {
		// Four values must follow the option, at index+1 through index+4.
		if (index+4 >= args.length) {
			throw new IllegalArgumentException("--clip expected 4 args");
			}
		_xOrigin = ImageUtil.parseSize(args[index + 1]);
		_yOrigin = ImageUtil.parseSize(args[index + 2]);
		_clipWidth = ImageUtil.parseSize(args[index + 3]);
		_clipHeight = ImageUtil.parseSize(args[index + 4]);
		return index+4;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w=img.getWidth(null);
		int h=img.getHeight(null);
		// Width and height may be percentages of the input size, so 50% of 400 gives 200; the
		// origins are used as plain pixel offsets without that conversion.
		int w2 = ImageUtil.computeSize(_clipWidth, w);
		int h2 = ImageUtil.computeSize(_clipHeight, h);
		BufferedImage outImg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_ARGB);
		Graphics g = outImg.getGraphics();
		g.setColor(new Color(0,0,0,0));
		g.fillRect(0, 0, w2, h2);
		// Any part of the clip that lies beyond the source keeps the transparent fill drawn above.
		g.drawImage(img, -_xOrigin, -_yOrigin, null);
		g.dispose();
		if (u.isVerbose()) System.err.printf("Clipped to {%d,%d,%d,%d}\n", _xOrigin, _yOrigin, w2, h2);
		return outImg;
	}

}
