/*
 * Rotates an image by a whole number of degrees about its center with bilinear interpolation, then
 * draws the result onto a square transparent canvas whose side is the larger of width and height.
 */
package mdh.imageutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/** Rotates any image.
 * 
 */
public class RotateFilter implements ImageFilter {
	private int _degrees;

	public RotateFilter() {
	}
	public static String help() {
		return "--rotate N                   Rotate image N° clockwise";
	}

	@Override public int parseArgs(String[] args, int index) throws Exception {
		if (index+1 >= args.length) {
			throw new IllegalArgumentException("--rotate expected 1 arg");
			}
		// Integer.parseInt rejects fractions such as 45.5 with a NumberFormatException, which main
		// reports as an error.
		_degrees = Integer.parseInt(args[index + 1]);
		return index + 1;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w=img.getWidth(null);
		int h=img.getHeight(null);
		int w2 = Math.max(w, h);
		int h2 = Math.max(w, h);
		BufferedImage outImg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_ARGB);
		Graphics g = outImg.getGraphics();
		g.setColor(new Color(0,0,0,0));
		// The pivot is w/2, h/2 in integer division; since the Java2D y axis points down, positive
		// angles turn clockwise on screen.
		AffineTransform tx = AffineTransform.getRotateInstance(Math.toRadians(_degrees), w/2, h/2);
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
		g.drawImage(op.filter(img,  null), 0, 0, null);
		g.dispose();
		if (u.isVerbose()) System.err.printf("Rotated by %d\n", _degrees);
		return outImg;
	}

}
