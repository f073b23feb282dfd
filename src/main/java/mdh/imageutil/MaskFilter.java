/*
 * Writes a text mask of the image beside the input file. The first line holds width and height in
 * braces, then each row becomes one line with X where alpha is at least 128 and a dot elsewhere.
 * The image passes through unchanged.
 */
package mdh.imageutil;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileWriter;

public class MaskFilter implements ImageFilter {
	public MaskFilter() {
	}
	public static String help() {	
		return "--mask                       Write INFILE.mask with \"{x,y}\" on first line,\n"
				+ "                             then y lines of x chars: '.' or 'X' for alpha 0.5+";
	}
	@Override public int parseArgs(String[] args, int index) throws Exception {
		return index;
	}

	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		String outFilename = u.getInFilename()+".mask";
		BufferedWriter outFile = new BufferedWriter(new FileWriter(outFilename));
		outFile.write(String.format("{%d,%d}\n", w, h));
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				char c;
				int pixel = img.getRGB(x, y);
				int alpha = (pixel >>> 24) & 0xff;
				// 128 is half of the 0 to 255 alpha range, which matches the 0.5 in the help text.
				if (alpha >= 128) {
					c = 'X';
				} else {
					c = '.';
				}
				outFile.write(c);
			}
			outFile.write('\n');
		}
		outFile.close();
		if (u.isVerbose()) System.err.printf("Wrote mask to %s\n", outFilename);
		
		return img;
	}

}
