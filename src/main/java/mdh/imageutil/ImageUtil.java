/*
 * Command-line driver that parses options into an input name, an output name, a verbose flag and
 * an ordered list of filter instances. It then loads or creates an image, passes it through each
 * filter in turn and writes the result. Any IllegalArgumentException, including usage errors and
 * number parse failures, ends the run with its message and exit code 1.
 */
package mdh.imageutil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/** Command-line image manipulation.
 * 
 */
public class ImageUtil {
    //---------------------------------------------------------------
	// Helpers
	
	/** Parses a color formatted as #RRGGBB or #AARRGGBB
	 * 
	 * @param color color text
	 * @return ARGB value
	 */
	public static int parseColor(String color) {
		// Eight hex digits after the hash supply alpha, and any other length is read as RGB with
		// alpha 255: #80FF0000 gives 0x80FF0000, and #00FF00 gives 0xFF00FF00.
		if (!color.startsWith("#")) throw new IllegalArgumentException("Invalid color '"+color+"'");
		int aa=255;
		int i = 1;
		if (color.length() == 9) {
			aa = Integer.parseInt(color.substring(i, i+2), 16);
			i+=2;
			}
		int rr = Integer.parseInt(color.substring(i, i+2), 16);
		i+=2;
		int gg = Integer.parseInt(color.substring(i, i+2), 16);
		i+=2;
		int bb = Integer.parseInt(color.substring(i, i+2), 16);
		// With full alpha the int is negative, the same form getRGB returns, so filters can
		// compare colors with ==.
		return (aa<<24)|(rr<<16)|(gg<<8)|bb;
	}

	/** Parses integer or % value */
	public static int parseSize(String size) {
		// A percentage is returned negated so callers can tell it apart from a pixel count: "50%"
		// becomes -50.
		if (size.endsWith("%")) return 0-Integer.parseInt(size.substring(0, size.length()-1));
		return Integer.parseInt(size);
	}
	/** Computes size or % */
	public static int computeSize(int size, int oldValue) {
		// Only positive values are pixel counts; zero and negative values are percentages of
		// oldValue, so -50 with 400 gives 400*50/100 = 200.
		if (size > 0) return size;
		int newValue = oldValue * -size/100;
		// A result that rounds down to zero is raised to one pixel, because a BufferedImage cannot
		// have zero size.
		if (newValue == 0) newValue = 1;
		return newValue;	
	}
	
	/** Reads an image from a file
	 * 
	 * @param filename filename
	 * @return the image, or null if it could not be read
	 * @throws Exception
	 */
	public static BufferedImage loadImage(String filename) throws Exception {
		BufferedImage img = null;
		InputStream ins = null;
		try {
			ins = new FileInputStream(new File(filename));
			img = ImageIO.read(ins);
		} catch (Throwable e) {
			// Unreadable file yields null
		} finally {
			if (ins != null) ins.close();
		}
		return img;
	}
	
	public static void main(String[] args) throws Exception {
		// Headless mode is set before any AWT use so that images can be drawn without a display.
		System.setProperty("java.awt.headless", "true");
		try {
			ImageUtil iu = new ImageUtil(args);
			iu.run();
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
	
    //---------------------------------------------------------------
	// Fields
	
	private static final HashMap<String,Class> FILTERS_BY_NAME = new HashMap<String,Class>();
	static {
		// Maps each option to its filter class. Every class listed needs a no-argument constructor
		// and a public static help() method, both reached by reflection.
		FILTERS_BY_NAME.put("--autocrop", AutocropFilter.class);
		FILTERS_BY_NAME.put("--clip", ClipFilter.class);
		FILTERS_BY_NAME.put("--debug", DebugFilter.class);
		FILTERS_BY_NAME.put("--mask", MaskFilter.class);
		FILTERS_BY_NAME.put("--outline", OutlineFilter.class);
		FILTERS_BY_NAME.put("--pad", PadFilter.class);
		FILTERS_BY_NAME.put("--recolor", RecolorFilter.class);
		FILTERS_BY_NAME.put("--negative", NegativeFilter.class);
		FILTERS_BY_NAME.put("--resize", ResizeFilter.class);
		FILTERS_BY_NAME.put("--rotate", RotateFilter.class);
		FILTERS_BY_NAME.put("--transfer", TransferFilter.class);
	}
	
	private String _inFilename;
	private String _outFilename;
	private boolean _verbose;
	/**
	 * Filters in command-line order, which is also the order in which run applies them.
	 */
	private ArrayList<ImageFilter> _filters = new ArrayList<ImageFilter>();

    //---------------------------------------------------------------
	// Methods
	
	public ImageUtil(String[] cl) throws Exception {
		parseArgs(cl);
	}
	private void parseArgs(String[] args) throws Exception {
		// Each handler leaves i on the last argument it used, so the loop's increment moves on to
		// the next option.
		for (int i=0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("-")) {
				// Option
				if (arg.equals("--verbose")) {
					_verbose = true;
				} else if (arg.equals("--in") && i+1 < args.length) {
					_inFilename = args[++i];
				} else if (arg.equals("--out") && i+1 < args.length) {
					_outFilename = args[++i];
				} else if (FILTERS_BY_NAME.containsKey(arg)) {
					Class clazz = FILTERS_BY_NAME.get(arg);
					// A new instance for each occurrence lets the same filter appear several times
					// with different arguments.
					ImageFilter f = (ImageFilter)clazz.getDeclaredConstructor().newInstance();
					i = f.parseArgs(args, i);
					_filters.add(f);
				} else {
					usage(String.format("Unknown option '%s'", arg));
				}
			} else {
				// First arg is base image
				if (_inFilename == null) {
					// Without --in or --out, the first bare name is the input and the second is
					// the output; an earlier --in makes a bare name the output.
					_inFilename = arg;
				} else if (_outFilename == null) {
					_outFilename = arg;
				} else {
					usage(String.format("Already have INFILE and OUTFILE, what's '%s'", arg));
				}
			}
		}
	}
	/** Main method */
	public void run() throws Exception {
		if (_verbose) System.err.printf("Opening %s\n", _inFilename);
		BufferedImage img = null;
		if (_inFilename != null) {
			img = loadImage(_inFilename);
			if (img == null) {
				System.err.println("Unable to read "+_inFilename);
				System.exit(1);		
			}
		} else {
			// New image, filters iterate so they work
			img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		}

		for (ImageFilter filter : _filters) {
			img = filter.filter(this, img);
		}

		if ((img != null) && (_outFilename != null)) {
			// The extension is the text after the last dot; with no dot, the whole name is used.
			String outExt = _outFilename.substring(_outFilename.lastIndexOf('.') + 1);
			List writeExts = Arrays.asList(ImageIO.getWriterFileSuffixes());
			if (writeExts.contains(outExt.toLowerCase())) {
				if (_verbose) System.err.printf("Saving %s\n", _outFilename);
				// The extension only decides whether to write; the data passed to ImageIO is
				// always encoded as PNG.
				ImageIO.write(img, "png", new File(_outFilename));
			} else {
				if (_verbose) System.err.printf("Unknown extension '%s', not writing\n", _outFilename);
			}
		} else {
			if (_verbose) System.err.printf("No output image, not writing\n");
		}
		
	}
	/**
	 * Never returns normally: it throws an IllegalArgumentException that carries the message plus
	 * the full help, which main prints before exiting.
	 */
	private void usage(String msg) throws Exception {
		String s = msg + "\n"
				+ "ImageUtil Copyright © 2021 by Jane Example. All Rights Reserved.\n"
				+ "https://imageutil.example/tools/imageutil/\n"
				+ "Usage: ImageUtil [OPTION]... [INFILE [OUTFILE]]\n"
				+ "  INFILE: Filename of source image, if missing then default 256x256,\n"
				+ "                             OUTFILE must be specified with --out.\n"
				+ "  OPTIONS:\n"
				
				+ "--in INFILE                  Set input filename.\n"
				+ "--out OUTFILE                Set output filename.\n"
				
				+ "--verbose                    Show verbose output\n";
		
		// AutoUsage: Print help text
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(FILTERS_BY_NAME.keySet());
		// Keys are sorted because the map keeps no order, and each filter's help text comes from
		// calling its static help() reflectively.
		list.sort(null);
		for (String key : list) {

			Class filterClass = FILTERS_BY_NAME.get(key);
			Method helpmethod = filterClass.getMethod("help");
			String helptext = (String)helpmethod.invoke(null, (Object[])null);
			s += helptext+"\n";
		}
		
		throw new IllegalArgumentException(s);
	}
	
	public String getInFilename() {
		return _inFilename;
	}
	
	public String getOutFilename() {
		return _outFilename;
	}
	
	public boolean isVerbose() {
		return _verbose;
	}
	
}
