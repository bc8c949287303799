/*
 * Unpacks a sample whose transmission carries a message, then checks that profile reports the
 * message and names the file it went to. It also checks that MessageData.extract puts the text in
 * its styled text widget. Member names are trimmed and sorted, so the first name is compared
 * without its padding.
 */
package obvaria.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** A file that carries a message shows it */
public class MessageDataTest {

	@Test
	public void theMessageIsWrittenAndShown() throws Exception {
		new Unpack(new File("../../shared/xmit/test_pds_msg.xmi").getCanonicalPath()).run(new NullProgressMonitor());
		assertTrue(profile.doesXMITmessageDataExist());
		assertEquals("test_pds_msg.msgs", profile.getShortMessageFileName());
		assertEquals("TESTING", Directory.Entry.keySet().stream().map(String::trim).sorted().findFirst().get());

		Display display = new Display();
		try {
			MessageData.extract(new Shell(display));
			assertTrue(MessageData.styledText.getText().startsWith("This is a test message for use with the python xmi library."));
		} finally {
			display.dispose();
		}
	}
}
