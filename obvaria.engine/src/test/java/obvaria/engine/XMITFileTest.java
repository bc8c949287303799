/*
 * Unpacks the sample once and checks what the views build from the state Unpack leaves in profile,
 * Directory, COPYR1, COPYR2 and INMR0x. The checks cover the member table with its statistics, the
 * conversion between track and cylinder-head addresses, a load-module directory entry, and the
 * tables of data-set and transmission headers. All tables are built on one shell, whose display is
 * disposed after the last test.
 */
package obvaria.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The file is traversed as Perspective does it (Unpack), then the views build their tables */
public class XMITFileTest {

	static Shell shell;

	@BeforeClass
	public static void unpack() throws Exception {
		new Unpack(new File("../../shared/xmit/test_pds.xmi").getCanonicalPath()).run(new NullProgressMonitor());
		shell = new Shell(new Display());
	}

	@AfterClass
	public static void dispose() {
		shell.getDisplay().dispose();
	}

	/**
	 * Returns the trimmed cells of the first row whose first cell matches; a missing row fails
	 * with the name it looked for.
	 */
	static String[] row(Table table, String first) {
		for (TableItem item : table.getItems())
			if (item.getText(0).trim().equals(first)) {
				String[] cells = new String[table.getColumnCount()];
				for (int i = 0; i < cells.length; i++)
					cells[i] = item.getText(i).trim();
				return cells;
			}
		throw new AssertionError(first + " is not in the table");
	}

	@Test
	public void directoryListsTheMembersWithTheirSpfStatistics() {
		assertTrue(profile.doesIEBCOPYheaderExist());
		assertEquals(PDSTYPE.SOURCE, profile.pdstype);
		Table table = DirectoryTable.Start(shell);
		assertEquals(4, table.getItemCount());
		assertArrayEquals(new String[] { "JES2HIST", "TXT", "000207", "09 Mar 2021", "09 Mar 2021", "1", "0", "83", "83", "HERC01" },
				row(table, "JES2HIST"));
		assertArrayEquals(new String[] { "XMIT", "TXT", "000306", "09 Mar 2021", "09 Mar 2021", "1", "5", "28", "17", "HERC01" },
				row(table, "XMIT"));
		assertEquals("BIN", row(table, "JES2JPG")[1]);
		// A member without statistics shows an empty change date.
		assertEquals("", row(table, "JES2JPG")[3]);
	}

	@Test
	public void aTrackAddressIsTurnedIntoCylinderAndTrackAndBack() {
		// the data set's one extent is cylinder 35 (0x23), tracks 0 to 29: TTR 000207 is on its track 2
		assertEquals(0x23000207L, COPYR2.cchhr(0x000207));
		// Every member's TTR must come back unchanged through cchhr and ttr, and the member name
		// is the failure message.
		for (direntry entry : Directory.Entry.values())
			assertEquals(entry.member, entry.GetTTR(), COPYR2.ttr(COPYR2.cchhr(entry.GetTTR())));
	}

	@Test
	public void aLoadModuleEntryReadsItsAttributes() {
		profile.flags.TrackDirectoryScan.set(true); // the scan prints each section
		try {
			// The test only requires that these arguments give an entry with RLD set, and that
			// scattering a section and clearing it run with the scan trace on.
			direntry module = new direntry("PGM     ", 0x000100, 0, false, 0, 0, 0, 0x02, 0x10, 0x1000, 0, 0, 0, 0);
			assertTrue(module.RLD);
			module.ScatterSection(4, 2, new byte[] { 0, 1 }, new byte[] { 0, 2 });
			module.clear();
		} finally {
			// The flag outlives this test, so it is turned off even if a call throws.
			profile.flags.TrackDirectoryScan.set(false);
		}
	}

	@Test
	public void pdsInfoAndXmitInfoShowTheHeaders() {
		Table pds = COPYR1.StartTable(shell);
		assertEquals("80", row(pds, "LRECL")[1]);
		assertEquals("FB (0x90)", row(pds, "RECFM")[1]);
		assertEquals("3200", row(pds, "BLKSIZE")[1]);
		Table xmit = INMR0x.StartTable(shell);
		// The name cell can hold null characters, which are removed before the comparison.
		assertEquals("PYTHON.XMI.PDS", row(xmit, "Dataset Name For File:")[1].replace("\0", ""));

		// the table's font goes with it
		Font font = pds.getItem(0).getFont();
		pds.dispose();
		assertTrue(font.isDisposed());

		// a later control record names its own data set: INMDSNAM (0002) with the qualifiers "A" and "B"
		INMR0x.start(ByteBuffer.wrap(new byte[] { 0, 2, 0, 2, 0, 1, (byte) 0xC1, 0, 1, (byte) 0xC2 }));
		// After start reads the new record, a table built afterwards shows the qualifiers joined
		// as "A.B".
		assertEquals("A.B", row(INMR0x.StartTable(shell), "Dataset Name For File:")[1].replace("\0", ""));
	}
}
