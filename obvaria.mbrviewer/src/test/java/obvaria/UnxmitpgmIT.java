/*
 * Drives the XMIT unpacker end to end. Each test writes a profile and starts the program on a
 * sample XMIT file, named with -filename or as a bare argument, then works its window with wmctrl
 * and xdotool. The checks cover members extracted into TempDirectory or a chosen folder, the Help
 * entries handed to a recorder script, error windows for a missing file name or a file that does
 * not exist, and the profile and log files written as the window closes.
 */
package obvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;

/** P/unxmitpgm/unxmitpgm, the XMIT unpacker (obvaria.engine) */
public class UnxmitpgmIT {

	@Rule
	public Product product = new Product();

	@Test
	public void showsTheFileAndOpensAMemberInTheTextViewer() throws Exception {
		// Extraction and viewer hand-over must cope with the space in this path.
		File tmp = new File(product.home, "my tmp"); // a folder with a space in its name
		// TrackDirectoryScan and RouteConsoleToLogFile produce the log checked at the end of the
		// test.
		product.profile("HowWide", "1000", "HowTall", "600", "TempDirectory", tmp.getPath(),
				"ChosenTextViewer", "Internal Product Solution", "TrackDirectoryScan", "true", "RouteConsoleToLogFile", "true");
		String xmi = new File(Product.SAMPLES, "test_pds.xmi").getPath();
		Process unxmitpgm = product.start("unxmitpgm/unxmitpgm", "-filename", xmi);
		String window = product.window(xmi, 60);

		// double-click the first member of the Directory view
		product.xdotool("mousemove", "--window", window, "40", "106", "click", "--repeat", "2", "--delay", "100", "1");
		product.window("ObvaRia Member Viewer", 60);
		assertTrue(Files.readString(new File(tmp, "JES2HIST.TXT").toPath()).startsWith("History of JES2"));
		// The metadata log under the profile folder must hold no stack frame from the viewer's
		// package.
		assertFalse(Files.readString(new File(product.home, "obvaria/.metadata/.log").toPath()).contains("at obvaria.mbrviewer"));
		// the third one with the Open command, once the window is on top of the viewer's
		product.keys(window);
		// A single click on the third row only selects it; the menu command then opens it.
		product.xdotool("mousemove", "--window", window, "40", "144", "click", "1");
		product.keys(window, "F10", "Down", "Return");
		// This is checked with no wait after the menu command.
		assertTrue(new File(tmp, "SNAKE.TXT").isFile());

		product.close(window, unxmitpgm);
		// the profile is written as the window closes; the files it names outlive the program
		Properties saved = product.saved();
		// This key was never set in the profile, so it must have been written by the program
		// itself.
		assertEquals("true", saved.getProperty("TolerateHexCharactersInTXT"));
		assertTrue(new File(saved.getProperty("CharSetFile")).isFile());
		assertTrue(Files.readString(new File(saved.getProperty("LogFile")).toPath()).contains("| TrackDirectoryScan"));
	}

	@Test
	public void saveWritesTheSelectedMembersIntoTheChosenFolder() throws Exception {
		File folder = new File(product.home, "saved");
		folder.mkdir();
		product.profile("HowWide", "1000", "HowTall", "600");
		String xmi = new File(Product.SAMPLES, "test_pds.xmi").getPath();
		// The file is passed as a bare argument without -filename, which must also open it.
		product.start("unxmitpgm/unxmitpgm", xmi);
		String window = product.window(xmi, 60);
		product.xdotool("mousemove", "--window", window, "40", "106", "click", "1");
		// The second entry of the first menu saves the selected members; it opens a folder dialog.
		product.keys(window, "F10", "Down", "Down", "Return");
		Thread.sleep(2000); // the folder dialog takes a typed path
		// The trailing slash makes the typed path name the folder itself.
		product.xdotool("type", "--delay", "50", folder.getPath() + "/");
		product.xdotool("key", "Return");
		Thread.sleep(2000);
		assertTrue(Files.readString(new File(folder, "JES2HIST.TXT").toPath()).startsWith("History of JES2"));
	}

	@Test
	public void helpAndAboutAreInTheHelpMenu() throws Exception {
		product.profile("HowWide", "1000", "HowTall", "600", "ChosenInternetBrowser", product.recorder());
		String xmi = new File(Product.SAMPLES, "test_pds_msg.xmi").getPath();
		product.start("unxmitpgm/unxmitpgm", xmi);
		String window = product.window(xmi, 60);
		// Right moves to the second menu; its first entry sends the help page to the recorder
		// acting as browser.
		product.keys(window, "F10", "Right", "Down", "Return");
		assertEquals(new File(Product.P, "help/index.htm").getPath(), product.recorded(20));
		// The second entry of the same menu must open a window titled About OBVARIA.
		product.keys(window, "F10", "Right", "Down", "Down", "Return");
		product.window("About OBVARIA", 20);
	}

	@Test
	public void withoutAFileNameItSaysSo() throws Exception {
		// With no entries, the profile file is still written, but empty, since the home is new.
		product.profile();
		product.start("unxmitpgm/unxmitpgm");
		product.window("Error", 60);
	}

	@Test
	public void aFileThatDoesNotExistIsReported() throws Exception {
		product.profile();
		product.start("unxmitpgm/unxmitpgm", "-filename", "/nonexistent/file.xmi");
		product.window("Problem Occurred", 60);
		// The log holds what the program printed, which must name the missing path.
		assertTrue(product.log("unxmitpgm").contains("/nonexistent/file.xmi does not exist"));
	}
}
