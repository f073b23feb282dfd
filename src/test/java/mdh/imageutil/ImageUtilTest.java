/*
 * Tests that drive ImageUtil the way its command line does: each builds an argument array,
 * constructs ImageUtil from it and calls run(), then checks the PNG written, the text printed, the
 * mask file or the exception thrown. The image helper writes input PNGs into a per-test temporary
 * folder. The run helper puts the in.png and out.png paths in front as the positional infile and
 * outfile, then reads the output back. The static parseColor, parseSize and computeSize helpers
 * are also checked directly.
 */
package mdh.imageutil;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the program as a user would: arguments in, PNG files or printed text out.
 * 
 */
public class ImageUtilTest {
	/**
	 * Full alpha in the top byte, so these equal what getRGB returns for opaque pixels of a
	 * TYPE_INT_ARGB image.
	 */
	private static final int RED = 0xffff0000;
	private static final int BLUE = 0xff0000ff;

	/**
	 * The rule creates a fresh folder before each test and deletes it afterwards, so files written
	 * by one test never reach another.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private String in;
	private String out;

	/**
	 * The rule has already created the folder here, so getRoot is valid; in.png is only a path
	 * until a test writes it with image().
	 */
	@Before public void setUp() {
		in = new File(tmp.getRoot(), "in.png").getPath();
		out = new File(tmp.getRoot(), "out.png").getPath();
	}

	/** Writes a w x h ARGB image to the named file, with pixels given as x, y, ARGB triples */
	private String image(String name, int w, int h, int... xyc) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// Reads the varargs in steps of three, so their count must be a multiple of three. Pixels
		// that are not listed stay 0, fully transparent.
		for (int i = 0; i < xyc.length; i += 3) img.setRGB(xyc[i], xyc[i+1], xyc[i+2]);
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/** Runs the program on in.png and out.png followed by args, and reads out.png */
	private BufferedImage run(String... args) throws Exception {
		// Positional paths go first and the options after them, e.g. run("--rotate", "90") becomes
		// {in, out, "--rotate", "90"}.
		String[] all = new String[args.length + 2];
		all[0] = in;
		all[1] = out;
		System.arraycopy(args, 0, all, 2, args.length);
		new ImageUtil(all).run();
		return ImageIO.read(new File(out));
	}

	@Test public void readsInfileAndWritesOutfileAsPng() throws Exception {
		image("in.png", 3, 2, 1, 1, RED);
		BufferedImage img = run();
		assertEquals(3, img.getWidth());
		assertEquals(RED, img.getRGB(1, 1));

		String out2 = new File(tmp.getRoot(), "out2.png").getPath();
		// Named --in and --out may come in either order.
		new ImageUtil(new String[] {"--out", out2, "--in", in}).run();
		assertEquals(RED, ImageIO.read(new File(out2)).getRGB(1, 1));

		// An outfile with an unrecognised extension gets no file written, as the assertion checks.
		File unknown = new File(tmp.getRoot(), "out.xyz");
		new ImageUtil(new String[] {in, unknown.getPath()}).run();
		assertFalse(unknown.exists());
	}

	@Test public void noInfileWritesBlankCanvas() throws Exception {
		new ImageUtil(new String[] {"--out", out}).run();
		BufferedImage img = ImageIO.read(new File(out));
		assertEquals(256, img.getWidth());
		assertEquals(256, img.getHeight());
		assertEquals(0, img.getRGB(128, 128));
	}

	@Test public void autocropKeepsVisibleBox() throws Exception {
		// Visible pixels at (3,2) and (4,4) give a box over x 3..4 and y 2..4: 2 wide and 3 high,
		// red at (0,0) and blue at (1,2).
		image("in.png", 8, 6, 3, 2, RED, 4, 4, BLUE);
		BufferedImage img = run("--autocrop");
		assertEquals(2, img.getWidth());
		assertEquals(3, img.getHeight());
		assertEquals(RED, img.getRGB(0, 0));
		assertEquals(BLUE, img.getRGB(1, 2));

		// Nothing visible, as on the blank canvas, leaves one transparent pixel.
		new ImageUtil(new String[] {"--out", out, "--autocrop"}).run();
		img = ImageIO.read(new File(out));
		assertEquals(1, img.getWidth());
		assertEquals(0, img.getRGB(0, 0));
	}

	@Test public void clipTakesSubImage() throws Exception {
		image("in.png", 8, 6, 2, 1, RED);
		// Clip takes x, y, width and height; 50% of width 8 is 4, giving a 4x3 region whose corner
		// (2,1) holds the red pixel.
		BufferedImage img = run("--clip", "2", "1", "50%", "3");
		assertEquals(4, img.getWidth());
		assertEquals(3, img.getHeight());
		assertEquals(RED, img.getRGB(0, 0));
	}

	@Test public void debugPrintsCharacterMap() throws Exception {
		image("in.png", 3, 1, 1, 0, RED);
		PrintStream stdout = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true, "UTF-8"));
		try {
			run("--debug");
		} finally {
			System.setOut(stdout);
		}
		// Each row prints its index right-aligned in four columns, a tab, then one character per
		// pixel; the colour map then lists each character's ARGB value.
		assertEquals("   0:\t ! \nColor map:\n  = #00000000\n! = #ffff0000\n",
				text.toString("UTF-8").replace("\r", ""));
	}

	@Test public void maskWritesInfileMask() throws Exception {
		// Alpha 0x80 is marked X but 0x7f is not, so the threshold lies between them. The mask
		// goes to infile plus ".mask", with a {width,height} header.
		image("in.png", 3, 2, 0, 0, RED, 2, 1, 0x80000000, 1, 1, 0x7f000000);
		run("--mask");
		assertEquals("{3,2}\nX..\n..X\n",
				new String(Files.readAllBytes(new File(in + ".mask").toPath()), "UTF-8"));
	}

	@Test public void negativeReplacesAllButIn() throws Exception {
		image("in.png", 2, 1, 0, 0, RED);
		// A six-digit colour gets full alpha, so #ff0000 matches RED and keeps it, while the
		// unmatched transparent pixel becomes blue.
		BufferedImage img = run("--negative", "#ff0000", "#ff0000ff");
		assertEquals(RED, img.getRGB(0, 0));
		assertEquals(BLUE, img.getRGB(1, 0));
	}

	@Test public void outlineSurroundsVisiblePixels() throws Exception {
		image("in.png", 4, 3, 1, 1, RED);
		// Every neighbour of (1,1) in the 3x3 block turns blue, and column 3, not adjacent, stays
		// transparent.
		BufferedImage img = run("--outline", "#ff0000ff");
		assertEquals(RED, img.getRGB(1, 1));
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 3; x++) {
				if (x != 1 || y != 1) assertEquals(BLUE, img.getRGB(x, y));
			}
			assertEquals(0, img.getRGB(3, y));
		}
	}

	@Test public void padPlacesImageByDirection() throws Exception {
		image("in.png", 2, 2, 0, 0, RED);
		// "se" puts the 2x2 image at the bottom-right of 5x4, offset (5-2, 4-2) = (3,2).
		BufferedImage img = run("--pad", "se", "5", "4");
		assertEquals(5, img.getWidth());
		assertEquals(4, img.getHeight());
		assertEquals(RED, img.getRGB(3, 2));
		assertEquals(0, img.getRGB(0, 0));
	}

	@Test public void recolorReplacesOnlyIn() throws Exception {
		image("in.png", 2, 1, 0, 0, RED);
		BufferedImage img = run("--recolor", "#ffff0000", "#0000ff");
		assertEquals(BLUE, img.getRGB(0, 0));
		assertEquals(0, img.getRGB(1, 0));
	}

	@Test public void resizeScalesByPercent() throws Exception {
		image("in.png", 8, 6);
		// 50% of 8 is 4; a plain 2 is an absolute height.
		BufferedImage img = run("--resize", "50%", "2");
		assertEquals(4, img.getWidth());
		assertEquals(2, img.getHeight());
	}

	@Test public void rotateTurnsClockwise() throws Exception {
		// Clockwise 90 on a 4x4 image maps (x,y) to (3-y, x), so (2,0) goes to (3,2).
		image("in.png", 4, 4, 2, 0, RED);
		BufferedImage img = run("--rotate", "90");
		assertEquals(RED, img.getRGB(3, 2));
		assertEquals(0, img.getRGB(2, 0));
	}

	@Test public void transferDrawsSpriteOntoCanvas() throws Exception {
		String sprite = image("sprite.png", 4, 4, 2, 2, RED, 3, 2, RED, 2, 3, RED, 3, 3, RED);
		// Copies the sprite's 2x2 red block at (2,2) into a 4x4 area at (10,20) of the blank
		// canvas, stretched to cover 10..13 by 20..23.
		new ImageUtil(new String[] {"--out", out, "--transfer", sprite, "2", "2", "2", "2", "10", "20", "4", "4"}).run();
		BufferedImage img = ImageIO.read(new File(out));
		assertEquals(RED, img.getRGB(10, 20));
		assertEquals(RED, img.getRGB(13, 23));
		assertEquals(0, img.getRGB(14, 23));
		assertEquals(0, img.getRGB(9, 20));
	}

	@Test public void filtersRunInCommandLineOrder() throws Exception {
		image("in.png", 8, 6);
		// The pad runs first and gives 4x4, which halves to 2x2; resizing first would give 4x3 and
		// then a 4x4 pad.
		BufferedImage img = run("--pad", "nw", "4", "4", "--resize", "50%", "50%");
		assertEquals(2, img.getWidth());
		assertEquals(2, img.getHeight());
	}

	@Test public void badArgumentsThrowWithUsage() {
		// Invalid arguments fail in the constructor, before run, with the usage text appended
		// after the first line.
		Exception e = assertThrows(IllegalArgumentException.class, () -> new ImageUtil(new String[] {"--bogus"}));
		assertTrue(e.getMessage().startsWith("Unknown option '--bogus'\n"));
		assertTrue(e.getMessage().contains("--transfer SFILE SX SY SW SH DX DY DW DH"));

		e = assertThrows(IllegalArgumentException.class, () -> new ImageUtil(new String[] {"a.png", "b.png", "c.png"}));
		assertTrue(e.getMessage().startsWith("Already have INFILE and OUTFILE, what's 'c.png'\n"));
		assertTrue(e.getMessage().contains("Usage: ImageUtil"));

		e = assertThrows(IllegalArgumentException.class, () -> new ImageUtil(new String[] {"--clip", "1", "2"}));
		assertEquals("--clip expected 4 args", e.getMessage());
	}

	@Test public void unreadableInfileEndsMainWithStatus1() throws Exception {
		// Running main in its own JVM lets the test read its exit status and stderr without ending
		// the test JVM.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), ImageUtil.class.getName(),
				new File(tmp.getRoot(), "missing.png").getPath(), out).start();
		// Draining stderr before waitFor keeps the child from blocking on a full pipe.
		String err = new String(p.getErrorStream().readAllBytes(), "UTF-8");
		assertEquals(1, p.waitFor());
		assertTrue(err, err.startsWith("Unable to read "));
		assertFalse(new File(out).exists());
	}

	@Test public void parseColorRules() {
		assertEquals(0xff102030, ImageUtil.parseColor("#102030"));
		assertEquals(0x80ff0000, ImageUtil.parseColor("#80ff0000"));
		assertThrows(IllegalArgumentException.class, () -> ImageUtil.parseColor("ff0000"));
	}

	@Test public void sizeRules() {
		// A percentage is returned as a negative number, which computeSize then reads as a share
		// of the base.
		assertEquals(-50, ImageUtil.parseSize("50%"));
		assertEquals(12, ImageUtil.parseSize("12"));
		assertEquals(12, ImageUtil.computeSize(12, 100));
		// Half of 801 is 400.5, truncated to 400; in the next line half a percent of 50 still
		// gives at least 1.
		assertEquals(400, ImageUtil.computeSize(-50, 801));
		assertEquals(1, ImageUtil.computeSize(-1, 50));
	}
}
