/*
 * Copies a rectangle of a sprite image file onto the image being processed, scaling it to a
 * destination rectangle; parseArgs must run before filter to fill the fields.
 */
package mdh.imageutil;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class TransferFilter implements ImageFilter {
	private String _sfile;
	private int _sx, _sy;
	private int _sw, _sh;
	private int _dx, _dy;
	private int _dw, _dh;
	
	public static String help() {
		return "--transfer SFILE SX SY SW SH DX DY DW DH\n" +
			   "                             Transfer a sprite S into canvas at D";
	}
	
	@Override
	public int parseArgs(String[] args, int index) throws Exception {
		// The nine values sit at index+1 through index+9, so index+9 must be a valid position.
		if(index + 9 >= args.length) {
			throw new IllegalArgumentException("--transfer expected 9 args");
		}
		_sfile = args[index + 1];
		_sx = ImageUtil.parseSize(args[index + 2]);
		_sy = ImageUtil.parseSize(args[index + 3]);
		_sw = ImageUtil.parseSize(args[index + 4]);
		_sh = ImageUtil.parseSize(args[index + 5]);
		_dx = ImageUtil.parseSize(args[index + 6]);
		_dy = ImageUtil.parseSize(args[index + 7]);
		_dw = ImageUtil.parseSize(args[index + 8]);
		_dh = ImageUtil.parseSize(args[index + 9]);
		// Returns the position of the last value consumed, not the next unread argument.
		return index + 9;
	}
	
	@Override
	public BufferedImage filter(ImageUtil context, BufferedImage img) throws Exception {
		BufferedImage spr = ImageUtil.loadImage(_sfile);
		Graphics g = img.getGraphics();
		// drawImage takes corner pairs, so widths become end corners, e.g. SX 10 and SW 20 give
		// source x 10 to 30; unequal sizes scale the sprite.
		g.drawImage(spr, _dx, _dy, _dx + _dw, _dy + _dh, _sx, _sy, _sx + _sw, _sy + _sh, null);
		g.dispose();
		if(context.isVerbose())
			System.err.printf("Transferred from {%s,%d,%d,%d,%d} to {%d,%d,%d,%d}\n", 
			_sfile, _sx, _sy, _sw, _sh,
			_dx, _dy, _dw, _dh);
		// The input image is drawn on in place and returned itself.
		return img;
	}
}
