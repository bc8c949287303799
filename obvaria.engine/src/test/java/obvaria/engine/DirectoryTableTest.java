/*
 * Unpacks the sample data set once, builds the member table on a new display and sorts it by
 * firing the Selection event a header click would send. DirectoryTable.Start reads the directory
 * state that Unpack leaves behind. The asserted orders depend on the sequence of clicks, because
 * each click sorts starting from the order the rows already have. The test also checks that rows
 * share the table's font and that dates are formatted in the locale that is set when a table is
 * built.
 */
package obvaria.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A click on a column header sorts the member table, a second click reverses it */
public class DirectoryTableTest {

	static Table table;

	@BeforeClass
	public static void unpack() throws Exception {
		new Unpack(new File("../../shared/xmit/test_pds.xmi").getCanonicalPath()).run(new NullProgressMonitor());
		table = DirectoryTable.Start(new Shell(new Display()));
	}

	@AfterClass
	public static void dispose() {
		table.getDisplay().dispose();
	}

	/**
	 * Reads one column from every row, top to bottom, trimmed of padding; the enum's ordinal is
	 * the column index.
	 */
	static String[] column(DirectoryTable.SPFData column) {
		String[] values = new String[table.getItemCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = table.getItem(i).getText(column.ordinal()).trim();
		return values;
	}

	static void click(DirectoryTable.SPFData column) {
		// Notifying the column runs the same Selection listener a real header click would, so no
		// mouse is needed.
		table.getColumn(column.ordinal()).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void headersSortTheRows() {
		// Before any click the rows come in ascending member order, so the first click on Member
		// reverses them.
		assertArrayEquals(new String[] { "JES2HIST", "JES2JPG", "SNAKE", "XMIT" }, column(DirectoryTable.SPFData.Member));
		click(DirectoryTable.SPFData.Member);
		assertArrayEquals(new String[] { "XMIT", "SNAKE", "JES2JPG", "JES2HIST" }, column(DirectoryTable.SPFData.Member));

		// sizes sort as numbers, and the rows move whole
		click(DirectoryTable.SPFData.CurrentSize);
		// The member without statistics has an empty size and sorts first, and the Member column
		// checked next shows that each whole row moved with its size.
		assertArrayEquals(new String[] { "", "25", "28", "83" }, column(DirectoryTable.SPFData.CurrentSize));
		assertArrayEquals(new String[] { "JES2JPG", "SNAKE", "XMIT", "JES2HIST" }, column(DirectoryTable.SPFData.Member));
		click(DirectoryTable.SPFData.InitialSize);
		assertArrayEquals(new String[] { "", "17", "25", "83" }, column(DirectoryTable.SPFData.InitialSize));
		click(DirectoryTable.SPFData.TTR);
		assertArrayEquals(new String[] { "000007", "000009", "000207", "000306" }, column(DirectoryTable.SPFData.TTR));

		// the rows keep the table's one font
		Font font = table.getItem(0).getFont();
		for (int i = 1; i < table.getItemCount(); i++)
			assertSame(font, table.getItem(i).getFont());

		// dates sort in the language of the system
		Locale language = Locale.getDefault();
		// Month names are formatted when Start builds the rows, so the locale must change before
		// Start; the finally block restores it for later tests.
		Locale.setDefault(Locale.GERMANY);
		Table dates = DirectoryTable.Start(table.getShell());
		try {
			dates.getColumn(DirectoryTable.SPFData.ChangeDate.ordinal()).notifyListeners(SWT.Selection, new Event());
			assertEquals("JES2JPG", dates.getItem(0).getText().trim()); // no statistics: the oldest
			assertEquals("SNAKE", dates.getItem(1).getText().trim()); // changed 08 Mar 2021 at 23:55
			assertEquals("08 März 2021", dates.getItem(1).getText(DirectoryTable.SPFData.ChangeDate.ordinal()));
		} finally {
			Locale.setDefault(language);
			font = dates.getItem(0).getFont();
			dates.dispose();
			assertTrue(font.isDisposed()); // the font goes with its table
		}
	}
}
