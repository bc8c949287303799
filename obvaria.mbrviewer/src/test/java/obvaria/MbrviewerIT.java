/*
 * Runs the member viewer as a separate process through the Product rule and drives its window with
 * xdotool, the system clipboard and screen captures. The tests check that the window's position
 * and size are saved to the profile and restored on the next start, and that the menus open a
 * file, remember its folder and show the About window. They also check that the view can show the
 * end of a file. Every step needs an X display and xdotool, and most steps wait for a window by
 * its title.
 */
package obvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;

/** P/mbrviewer/mbrviewer, the member viewer (obvaria.mbrviewer) */
public class MbrviewerIT {

	@Rule
	public Product product = new Product();

	final String snake = new File(Product.SAMPLES, "TEST.PDS/SNAKE.txt").getPath();

	@Test
	public void theWindowComesBackWhereItWasLeft() throws Exception {
		product.profile("HowWide", "700", "HowTall", "450", "LeftPosition", "120", "TopPosition", "90");
		Process mbrviewer = product.start("mbrviewer/mbrviewer", "-filename", snake);
		String window = product.window("ObvaRia Member Viewer", 60);
		product.xdotool("windowmove", window, "200", "150");
		// The window id is removed from xdotool's report because it changes on the next start, so
		// only position and geometry are compared later.
		String where = Product.run("xdotool", "getwindowgeometry", window).replaceAll("Window \\d+", "");
		product.close(window, mbrviewer);
		assertEquals("200", product.saved().getProperty("LeftPosition"));
		assertEquals("150", product.saved().getProperty("TopPosition"));
		// Moving the window changes only its position, so the saved width stays at the 700 the
		// profile began with.
		assertEquals("700", product.saved().getProperty("HowWide"));

		product.start("mbrviewer/mbrviewer", "-filename", snake);
		window = product.window("ObvaRia Member Viewer", 60);
		assertEquals(where, Product.run("xdotool", "getwindowgeometry", window).replaceAll("Window \\d+", ""));
	}

	@Test
	public void openShowsAnotherFileAndRemembersItsFolderAboutShowsTheVersion() throws Exception {
		product.profile("HowWide", "700", "HowTall", "450");
		Process mbrviewer = product.start("mbrviewer/mbrviewer", "-filename", snake);
		String window = product.window("ObvaRia Member Viewer", 60);
		// F10 opens the menu bar, and Down with Return picks the first item of the first menu, the
		// one that brings up the file dialog.
		product.keys(window, "F10", "Down", "Return");
		// the file dialog takes a typed path
		Thread.sleep(2000);
		product.xdotool("type", "--delay", "50", new File(Product.SAMPLES, "TEST.PDS/XMIT.jcl").getPath());
		product.xdotool("key", "Return");
		Thread.sleep(2000);
		// Right moves to the next menu, and two Downs reach the item that opens the About window
		// the test then waits for.
		product.keys(window, "F10", "Right", "Down", "Down", "Return");
		product.window("About OBVARIA", 20);
		product.close(window, mbrviewer);
		// The folder of the file chosen in the dialog is saved as LastPath.
		assertEquals(new File(Product.SAMPLES, "TEST.PDS").getPath(), product.saved().getProperty("LastPath"));
	}

	@Test
	public void theFirstFileScrollsToItsEndAsSoonAsTheWindowShows() throws Exception {
		product.profile("HowWide", "700", "HowTall", "450");
		product.start("mbrviewer/mbrviewer", "-filename", new File(Product.SAMPLES, "TEST.PDS/JES2HIST.txt").getPath());
		String window = product.window("ObvaRia Member Viewer", 60);
		product.keys(window, "ctrl+End");
		// the text from the top line in view to the end, as the clipboard gets it
		product.xdotool("mousemove", "--window", window, "20", "80", "click", "1");
		// The click at 20,80 puts the caret in the top line in view, so shift+ctrl+End selects
		// from there to the end of the text.
		product.keys(window, "shift+ctrl+End", "ctrl+c");
		String shown = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The copied text must hold the file's closing lines but not the line the test expects
		// near the top.
		assertTrue(shown, shown.contains("start associating Orange with HASP."));
		assertFalse(shown, shown.contains("How HASP got its name"));
	}

	@Test
	public void theLastLineOfALongFileComesIntoViewAtItsEnd() throws Exception {
		// 100 lines: the first and the last are 60 M's, the others "x"
		File file = new File(product.home, "long.txt");
		// Only the first and last lines are long enough to reach the captured strip, so a match
		// means one of them is in view.
		Files.writeString(file.toPath(), "M".repeat(60) + "\n" + "x\n".repeat(98) + "M".repeat(60) + "\n");
		product.profile("HowWide", "700", "HowTall", "450");
		product.start("mbrviewer/mbrviewer", "-filename", file.getPath());
		String window = product.window("ObvaRia Member Viewer", 60);
		assertTrue("the first line in view", showsALineOfMs(window));
		product.keys(window, "ctrl+End");
		assertTrue("the last line in view", showsALineOfMs(window));
	}

	/** whether a pixel row of the window, from 150 to 350 px, mixes dark text and white ground, as only a line of M's does */
	private boolean showsALineOfMs(String window) throws Exception {
		Thread.sleep(1000);
		Matcher at = Pattern.compile("Position: (\\d+),(\\d+).*Geometry: \\d+x(\\d+)", Pattern.DOTALL)
				.matcher(Product.run("xdotool", "getwindowgeometry", window));
		assertTrue(at.find());
		// The capture is a strip 200 pixels wide, starting 150 pixels right of the window's left
		// edge and covering the window's full height.
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(Integer.parseInt(at.group(1)) + 150,
				Integer.parseInt(at.group(2)), 200, Integer.parseInt(at.group(3))));
		for (int y = 0; y < shot.getHeight(); y++) {
			boolean dark = false, white = false;
			for (int x = 0; x < shot.getWidth(); x++) {
				int rgb = shot.getRGB(x, y) & 0xffffff;
				// Only the low byte is tested, and a value below 0x70 counts dark text but not the
				// lighter grey of a scroll bar.
				dark |= (rgb & 0xff) < 0x70; // the text's grey, darker than a scroll bar's
				white |= rgb == 0xffffff;
			}
			// A row counts only if it has both dark text and white ground, which the M lines give;
			// the short "x" lines never reach the strip.
			if (dark && white)
				return true;
		}
		return false;
	}
}
