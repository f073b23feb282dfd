/*
 * Prints an image to standard output as text, one line per row prefixed by its row number. Each
 * distinct ARGB value gets its own character, in order of first appearance, and a table from
 * character to color follows. The image is returned unchanged.
 */
package mdh.imageutil;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/** Debugs by dumping an image as one character per color on stdout.
 * 
 */
public class DebugFilter implements ImageFilter {
	public DebugFilter() {
	}
	public static String help() {	
		return "--debug                      Print to stdout all pixels as hex values";
	}
	@Override public int parseArgs(String[] args, int index) throws Exception {
		return index;
	}
	@Override public BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception {
		HashMap<Integer,Character> colorMap = new HashMap<Integer,Character>();
		HashMap<Character,Integer> inverseColorMap = new HashMap<Character,Integer>();
		// Characters start at the space, which is reserved for pixel value 0, so fully transparent
		// black prints as blank.
		char nextChar = 32;
		colorMap.put(0, nextChar);
		inverseColorMap.put(nextChar, 0);
		nextChar++;
		
		int w = img.getWidth(null);
		int h = img.getHeight(null);			
		for (int y = 0; y < h; y++) {
			System.out.printf("%4d:\t", y);
			for (int x = 0; x < w; x++) {
				int pixel = img.getRGB(x, y);
				char c;
				if (colorMap.containsKey(pixel)) {
					c = colorMap.get(pixel);
				} else {
					c = nextChar;
					colorMap.put(pixel, nextChar);
					inverseColorMap.put(nextChar, pixel);
					nextChar++;
					}
				System.out.print(c);
				}
			System.out.println();
			}
		System.out.printf("Color map:\n");
		// The inverse map lets the legend be listed in character order.
		for (char c = 32; c < nextChar; c++) {
			int color = inverseColorMap.get(c);
			System.out.printf("%c = #%08x\n", c, color);
		}
		return img;
	}

}
