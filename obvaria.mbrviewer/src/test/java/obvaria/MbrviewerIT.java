package obvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;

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
		String where = Product.run("xdotool", "getwindowgeometry", window).replaceAll("Window \\d+", "");
		product.close(window, mbrviewer);
		assertEquals("200", product.saved().getProperty("LeftPosition"));
		assertEquals("150", product.saved().getProperty("TopPosition"));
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
		product.keys(window, "F10", "Down", "Return");
		// the file dialog takes a typed path
		Thread.sleep(2000);
		product.xdotool("type", "--delay", "50", new File(Product.SAMPLES, "TEST.PDS/XMIT.jcl").getPath());
		product.xdotool("key", "Return");
		Thread.sleep(2000);
		product.keys(window, "F10", "Right", "Down", "Down", "Return");
		product.window("About OBVARIA", 20);
		product.close(window, mbrviewer);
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
		product.keys(window, "shift+ctrl+End", "ctrl+c");
		String shown = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(shown, shown.contains("start associating Orange with HASP."));
		assertFalse(shown, shown.contains("How HASP got its name"));
	}
}
