/*
 * Places an image on a new transparent canvas of the given size, anchored to a compass side or
 * corner, or centered. Width and height go straight to the canvas as pixel counts.
 */
package mdh.imageutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class PadFilter implements ImageFilter {
	private String _padDir;
	private int _newWidth;
	private int _newHeight;

	public PadFilter() {
	}
	public static String help() {
		return "--pad DIR WIDTH HEIGHT       Pads image to new canvas size width * height,\n"
				+ "                             DIR=n,ne,e,se,s,sw,w,nw,c";
	}

	@Override public int parseArgs(String[] args, int index) throws Exception {
		if (index+3 >= args.length) {
			throw new IllegalArgumentException("--pad expected 3 args");
			}
		_padDir = args[index+1];
		_newWidth = ImageUtil.parseSize(args[index + 2]);
		_newHeight = ImageUtil.parseSize(args[index + 3]);
		return index+3;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w=img.getWidth(null);
		int h=img.getHeight(null);
		BufferedImage outImg = new BufferedImage(_newWidth, _newHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics g = outImg.getGraphics();
		g.setColor(new Color(0,0,0,0));
		g.fillRect(0, 0, _newWidth, _newHeight);
		int x = 0;
		int y = 0;
		// Centering offsets round toward zero: growing a width of 100 to 151 gives x1 = 25 and x2
		// = 51. When the canvas is smaller than the image, the offsets are negative and the
		// overflow is cut off.
		int x1 = (_newWidth-w)/2;
		int x2 = _newWidth-w;
		int y1 = (_newHeight - h)/2;
		int y2 = _newHeight-h;
		// Any DIR other than the eight named ones, including c, reaches the last branch and
		// centers the image; n and s center horizontally, e and w vertically.
		if (_padDir.equals("n")) {
			x = x1;
			y = 0;
		} else if (_padDir.equals("ne")) {
			x = x2;
			y = 0;
		} else if (_padDir.equals("e")) {
			x = x2;
			y = y1;
		} else if (_padDir.equals("se")) {
			x = x2;
			y = y2;
		} else if (_padDir.equals("s")) {
			x = x1;
			y = y2;
		} else if (_padDir.equals("sw")) {
			x = 0;
			y = y2;
		} else if (_padDir.equals("w")) {
			x = 0;
			y = y1;
		} else if (_padDir.equals("nw")) {
			x = 0;
			y = 0;
		} else {
			// center
			x = x1;
			y = y1;
		}
		
		// Passing w and h draws the image at its original size, so padding never scales it.
		g.drawImage(img, x, y, w, h, null);
		g.dispose();
		if (u.isVerbose()) System.err.printf("Padded %s at {%d,%d} from {%d,%d} to {%d,%d}\n", _padDir, x, y, w, h, _newWidth, _newHeight);
		return outImg;
	}

}
