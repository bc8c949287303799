package obvaria.engine;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** unxmitpgm job 3: a click on a column header sorts the member table, a second click reverses it */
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

	static String[] column(DirectoryTable.SPFData column) {
		String[] values = new String[table.getItemCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = table.getItem(i).getText(column.ordinal()).trim();
		return values;
	}

	static void click(DirectoryTable.SPFData column) {
		table.getColumn(column.ordinal()).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void headersSortTheRows() {
		assertArrayEquals(new String[] { "JES2HIST", "JES2JPG", "SNAKE", "XMIT" }, column(DirectoryTable.SPFData.Member));
		click(DirectoryTable.SPFData.Member);
		assertArrayEquals(new String[] { "XMIT", "SNAKE", "JES2JPG", "JES2HIST" }, column(DirectoryTable.SPFData.Member));

		// sizes sort as numbers, and the rows move whole
		click(DirectoryTable.SPFData.CurrentSize);
		assertArrayEquals(new String[] { "", "25", "28", "83" }, column(DirectoryTable.SPFData.CurrentSize));
		assertArrayEquals(new String[] { "JES2JPG", "SNAKE", "XMIT", "JES2HIST" }, column(DirectoryTable.SPFData.Member));
		click(DirectoryTable.SPFData.InitialSize);
		assertArrayEquals(new String[] { "", "17", "25", "83" }, column(DirectoryTable.SPFData.InitialSize));
		click(DirectoryTable.SPFData.TTR);
		assertArrayEquals(new String[] { "000007", "000009", "000207", "000306" }, column(DirectoryTable.SPFData.TTR));
	}
}
