package obvaria;

import static org.junit.Assert.assertEquals;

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
}
