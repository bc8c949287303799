/*
 * Drives the obvaria profile editor end to end under X. Each test writes a profile through the
 * Product rule and starts the program with a fresh home folder. It finds windows by title with
 * wmctrl and acts on them with xdotool keys and with clicks at fixed positions relative to a
 * window. Results are read from the saved profile, the program's log, or the file the recorder
 * script appends to when the profile names it as a viewer or unpacker. After each test the rule
 * kills every process started with that home, so windows from one test never linger into the next.
 */
package obvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

/** P/obvaria, the profile editor and XMIT opener (obvaria.entry) */
public class ObvariaIT {

	@Rule
	public Product product = new Product();

	@Test
	public void anXmitFileOnTheCommandLineGoesToTheUnpacker() throws Exception {
		// With the unpacker value set this way, the test passes once a window titled with the xmi
		// path appears after the profile window; no output file is checked.
		product.profile("ChosenXMITUnpacker", "Internal Product Solution");
		String xmi = new File(Product.SAMPLES, "test_pds.xmi").getPath();
		product.start("obvaria", xmi);
		// window fails the test if no title matches within 60 seconds, so each of these two calls
		// is itself the assertion.
		product.window("ObvaRia Profile", 60);
		product.window(xmi, 60);
	}

	@Test
	public void openAsksForAnXmitFileAndHandsItToTheUnpacker() throws Exception {
		// The recorder as unpacker makes the hand-over visible as the path it appends to
		// home/recorded.
		product.profile("ChosenXMITUnpacker", product.recorder());
		product.start("obvaria");
		String window = product.window("ObvaRia Profile", 60);
		// F10 opens the menu bar, and Down and Return pick the first entry of the first menu.
		product.keys(window, "F10", "Down", "Return");
		Thread.sleep(2000); // the file dialog takes a typed path
		String xmi = new File(Product.SAMPLES, "test_pds_msg.xmi").getPath();
		product.xdotool("type", "--delay", "50", xmi);
		product.xdotool("key", "Return");
		// recorded polls up to 20 seconds for the file and returns its trimmed contents, or null
		// if it was never written.
		assertEquals(xmi, product.recorded(20));
	}

	@Test
	public void aViewerTypedInTheDialogBecomesTheActiveOne() throws Exception {
		// A fixed 1000 by 800 window keeps the click coordinates below on the same rows.
		product.profile("HowWide", "1000", "HowTall", "800");
		Process obvaria = product.start("obvaria");
		String window = product.window("ObvaRia Profile", 60);
		// the Text row of the Viewers, then its dialog button
		product.xdotool("mousemove", "--window", window, "200", "440", "click", "1");
		product.xdotool("mousemove", "--window", window, "602", "441", "click", "1");
		String dialog = product.window("Input Dialog", 20);
		// a line of the list chosen, then Cancel: nothing changes
		product.xdotool("mousemove", "--window", dialog, "79", "75", "click", "1");
		product.xdotool("mousemove", "--window", dialog, "377", "132", "click", "1");
		// The dialog is opened a second time after Cancel, so the typed entry goes to a fresh
		// dialog.
		product.xdotool("mousemove", "--window", window, "602", "441", "click", "1");
		dialog = product.window("Input Dialog", 20);
		// With no keys given, this only brings the dialog to the front, so the typing lands in it.
		product.keys(dialog);
		product.xdotool("type", "--delay", "50", "/usr/bin/mousepad");
		product.xdotool("key", "Return");
		// close waits up to 30 seconds for the program to exit before the profile is read back.
		product.close(window, obvaria);
		assertEquals("/usr/bin/mousepad", product.saved().getProperty("ChosenTextViewer"));
		// The log holds everything the program printed, so this catches errors from any of the
		// steps above.
		assertFalse(product.log("obvaria").contains("Unhandled event loop exception"));
	}

	@Test
	public void aFileNameEditedInUserInfoIsWrittenToTheProfile() throws Exception {
		product.profile("HowWide", "1000", "HowTall", "800");
		Process obvaria = product.start("obvaria");
		String window = product.window("ObvaRia Profile", 60);
		// F2 with nothing selected must not fail; the log check at the end covers this step too.
		product.keys(window, "F2"); // no line chosen yet: nothing to edit
		// the Console Log line, its editor, a new name
		product.xdotool("mousemove", "--window", window, "250", "127", "click", "1");
		// ctrl+a selects the old name so that the typing replaces it rather than appending to it.
		product.keys(window, "F2", "ctrl+a");
		String log = new File(product.home, "console.log").getPath();
		product.xdotool("type", "--delay", "50", log);
		// Tab leaves the editor, which commits the typed name before the window is closed.
		product.xdotool("key", "Tab");
		product.close(window, obvaria);
		assertEquals(log, product.saved().getProperty("LogFile"));
		assertFalse(product.log("obvaria").contains("Unhandled event loop exception"));
	}

	@Test
	public void aCharsetChosenInTheViewIsKeptAndReadByTheUnpacker() throws Exception {
		File tmp = new File(product.home, "tmp");
		// TempDirectory receives the extracted members, and the recorder stands in as text viewer
		// to capture which file is opened.
		product.profile("HowWide", "1000", "HowTall", "800", "TempDirectory", tmp.getPath(), "ChosenTextViewer", product.recorder());
		Process obvaria = product.start("obvaria");
		String window = product.window("ObvaRia Profile", 60);
		// the Mainframe Character Set list, then its last code page
		product.xdotool("mousemove", "--window", window, "603", "281", "click", "1");
		product.xdotool("mousemove", "--window", window, "100", "440", "click", "1");
		product.close(window, obvaria);
		assertEquals("IBM500", product.saved().getProperty("MainFrame-Dialect"));

		String xmi = new File(Product.SAMPLES, "test_pds.xmi").getPath();
		// The unpacker reads the same home and so the dialect saved just above.
		Process unxmitpgm = product.start("unxmitpgm/unxmitpgm", "-filename", xmi);
		window = product.window(xmi, 60);
		// A double-click on the first member row extracts it and hands it to the viewer.
		product.xdotool("mousemove", "--window", window, "40", "106", "click", "--repeat", "2", "--delay", "100", "1");
		assertEquals(new File(tmp, "JES2HIST.TXT").getPath(), product.recorded(30));
		// The text is found only if the member was decoded with the saved code page.
		assertTrue(Files.readString(new File(tmp, "JES2HIST.TXT").toPath()).contains("All they needed was the right name]"));
		product.close(window, unxmitpgm);
	}

	@Test
	public void aUserInfoLineOpensInItsViewer() throws Exception {
		product.profile("HowWide", "1000", "HowTall", "800", "ChosenTextViewer", product.recorder());
		product.start("obvaria");
		String window = product.window("ObvaRia Profile", 60);
		// Double-clicking the row at this height must hand the profile file itself to the viewer.
		product.xdotool("mousemove", "--window", window, "250", "70", "click", "--repeat", "2", "--delay", "100", "1");
		assertEquals(new File(product.home, "obvaria/obvaria.xml").getPath(), product.recorded(20));
	}
}
