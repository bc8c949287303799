/*
 * Extracts members of the unpacked sample with Member.StoreIn and compares them with the files
 * they were sent from. It checks that reading and extraction leave no descriptor open, that a
 * binary member is written byte for byte and can be hex-dumped, and that dragging selected rows
 * offers a drop target the extracted file. Unpack runs once before all tests, so they all share
 * the directory and profile state it leaves. Open files are counted under /proc/self/fd, which
 * needs a system that provides that folder.
 */
package obvaria.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The members are extracted (Member.StoreIn) for opening, saving and dragging */
public class MemberTest {

	static final File SAMPLES = new File("../../shared/xmit");
	static Path folder;
	static int openBeforeUnpack, openAfterUnpack;

	@BeforeClass
	public static void unpack() throws Exception {
		profile.flags.TolerateHexCharactersInTXT.set(true); // as the profile keeps it once a program has closed
		// The counts before and after Unpack are compared in a later test; any descriptor the
		// reader left open would make them differ.
		openBeforeUnpack = openFiles();
		new Unpack(new File(SAMPLES, "test_pds.xmi").getCanonicalPath()).run(new NullProgressMonitor());
		openAfterUnpack = openFiles();
		// Saved members go to a new directory under target, so files from an earlier run cannot
		// satisfy the comparisons.
		folder = Files.createTempDirectory(new File("target").toPath(), "saved");
	}

	static int openFiles() {
		// Each entry in /proc/self/fd is one descriptor open in this process.
		return new File("/proc/self/fd").list().length;
	}

	@AfterClass
	public static void internal() {
		// The text test switched the mainframe character set to IBM500, and profile keeps it
		// beyond this class, so it is set back here.
		profile.setMFcharSet("INTERNAL");
	}

	// the text as it was before it was transmitted: the columns before the sequence numbers
	static List<String> lines(Path file, int columns) throws Exception {
		// Each line is cut to the given number of columns and its trailing blanks are dropped. For
		// example, 72 characters of text followed by eight sequence digits become just those 72
		// characters.
		return Files.readAllLines(file).stream().map(l -> l.substring(0, Math.min(columns, l.length())).replaceAll("\\s+$", ""))
				.collect(Collectors.toList());
	}

	@Test
	public void textMembersAreAsciiLinesOfTheSentFiles() throws Exception {
		profile.setMFcharSet("IBM500"); // the code page the members were written in
		for (String[] pair : new String[][] { { "JES2HIST", "JES2HIST.txt" }, { "SNAKE", "SNAKE.txt" }, { "XMIT", "XMIT.jcl" } }) {
			// Directory keys are member names padded to eight characters, so %-8s turns "XMIT"
			// into "XMIT    ".
			String member = String.format("%-8s", pair[0]);
			assertEquals("TXT", Directory.Entry.get(member).GetExtension());
			Member.StoreIn(folder.toString(), member);
			// The source files are compared over 80 columns and the extractions over 72, so only
			// the text before the sequence columns has to agree.
			assertEquals(pair[0], lines(new File(SAMPLES, "TEST.PDS/" + pair[1]).toPath(), 80), lines(folder.resolve(pair[0] + ".TXT"), 72));
		}
		String crlf = new String(Files.readAllBytes(folder.resolve("SNAKE.TXT")));
		// split drops trailing empty pieces, so this counts the CRLF separators that have text
		// after them.
		assertEquals(24, crlf.split("\r\n").length - 1);
	}

	@Test
	public void readingAndExtractingLeaveNoFileOpen() throws Exception {
		// Unpack ran in @BeforeClass, so its descriptor counts are only checked here.
		assertEquals(openBeforeUnpack, openAfterUnpack);
		int open = openFiles();
		Member.StoreIn(folder.toString(), "SNAKE   ");
		assertEquals(open, openFiles());
	}

	@Test
	public void aBinaryMemberIsExtractedAsItIsAndNotOpened() throws Exception {
		// The extension the directory records decides the file type, and BIN means the member is
		// extracted without text conversion.
		assertEquals(FILETYPE.BIN, FILETYPE.whatis(Directory.Entry.get("JES2JPG ").GetExtension()));
		Member.StoreIn(folder.toString(), "JES2JPG ");
		BufferedImage jpeg = ImageIO.read(folder.resolve("JES2JPG.BIN").toFile());
		// Reading the file back as an image of the expected size shows the bytes were written
		// unchanged.
		assertEquals(331, jpeg.getWidth());
		assertEquals(183, jpeg.getHeight());

		// a load module is shown as a hex dump
		HexDump dump = new HexDump(folder.resolve("JES2JPG.BIN").toString());
		// HexDump writes to the file named by dumpfile, and its first line should show the record
		// label, a zero and the member's first twelve bytes in four-byte groups.
		String first = Files.readAllLines(new File(dump.dumpfile).toPath()).get(0);
		assertTrue(first, first.startsWith("Record 0000001 00000000 FFD8FFE0 00104A46 49460001"));

		// a file that ends within a word: the last word holds the last bytes only
		Member.StoreIn(folder.toString(), "JES2HIST");
		byte[] text = Files.readAllBytes(folder.resolve("JES2HIST.TXT"));
		// The length is two bytes past a multiple of four, so the dump's last group is short. The
		// expected ending is built from those two bytes, for example " 0D0A" if they were CR and
		// LF.
		assertEquals(2, text.length % 4);
		// Reads the dump of the extracted JES2HIST file to check how its last, incomplete group of
		// bytes is printed.
		List<String> lines = Files.readAllLines(new File(new HexDump(folder.resolve("JES2HIST.TXT").toString()).dumpfile).toPath());
		String last = lines.get(lines.size() - 1);
		// Only the part before " *" is compared, which drops the character column that follows the
		// hex.
		assertTrue(last, last.substring(0, last.indexOf(" *")).trim().endsWith(String.format(" %02X%02X", text[text.length - 2], text[text.length - 1])));
	}

	@Test
	public void draggedMembersAreOfferedAsExtractedFiles() throws Exception {
		Display display = new Display();
		try {
			// A table from an earlier window gets a drag listener first, and the later table must
			// still offer its own selection.
			DirectoryTable.handleMemberDragAndDrop(DirectoryTable.Start(new Shell(display))); // the table of an earlier window
			Table table = snakeSelected(display);
			DirectoryTable.handleMemberDragAndDrop(table);

			// A dragged member is extracted into the work directory under its name plus the type's
			// extension.
			String extracted = FileData.GetWorkDirectory() + File.separator + "SNAKE.TXT";
			assertArrayEquals(new String[] { extracted }, dropped(table));
			assertTrue(new File(extracted).isFile());

			// the export listener offers them the same way
			new File(extracted).delete();
			// The file extracted by the first drag was deleted, so this second drag must extract
			// it again.
			table = snakeSelected(display);
			new DirectoryExportDragListener(table);
			assertArrayEquals(new String[] { extracted }, dropped(table));
			assertTrue(new File(extracted).isFile());
		} finally {
			display.dispose();
		}
	}

	static Table snakeSelected(Display display) {
		Table table = DirectoryTable.Start(new Shell(display));
		// The table is handed to profile as the current one before a row is selected.
		profile.setTable(table);
		for (TableItem item : table.getItems())
			if (item.getText().trim().equals("SNAKE"))
				table.setSelection(item);
		return table;
	}

	// what a drop target gets when the selected rows are dragged: the event SWT hands the listener
	static String[] dropped(Table table) throws Exception {
		// SWT keeps the DragSource attached to a control under DRAG_SOURCE_KEY.
		DragSource source = (DragSource) table.getData(DND.DRAG_SOURCE_KEY);
		DragSourceListener listener = source.getDragListeners()[0];
		// DragSourceEvent can only be built from SWT's package-private DNDEvent, so reflection
		// makes one with the drag source as its widget.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> make = dndEvent.getDeclaredConstructor();
		make.setAccessible(true);
		Event event = (Event) make.newInstance();
		event.widget = source;
		DragSourceEvent drag = DragSourceEvent.class.getConstructor(dndEvent).newInstance(event);
		// The calls follow SWT's order: dragStart first, then dragSetData with a file-transfer
		// type, after which data holds the offered paths.
		listener.dragStart(drag);
		drag.dataType = FileTransfer.getInstance().getSupportedTypes()[0];
		listener.dragSetData(drag);
		return (String[]) drag.data;
	}
}
