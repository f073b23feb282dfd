/*
 * Filters parse their own arguments, returning the last index used, then turn an image into a
 * result image.
 */
package mdh.imageutil;

import java.awt.image.BufferedImage;

public interface ImageFilter {
	public abstract int parseArgs(String[] args, int index) throws Exception;
	public abstract BufferedImage filter(ImageUtil u, BufferedImage img) throws Exception;
}
