/*
 * Builds the SWT table that lists the members of a partitioned data set directory, and lets the
 * user sort, open and drag those members. Start picks a source-style or load-module-style layout
 * from profile.pdstype. The source and loadlib builders fill one row per Directory.Entry value,
 * pack the columns, sort by member name and wire header clicks to the OrderBy methods. Every sort
 * uses the same insertion scheme: flipOrder moves one row by recreating it, and FlipFlag keeps one
 * direction flag per column position in the static ascending array. Enter or double-click extracts
 * the selected members to a temporary directory with Member.StoreIn and hands each file to a text
 * viewer, a hex dump or an XMIT unpacker by its file type. Dragging extracts them to the work
 * directory instead and offers the paths as a FileTransfer.
 */
package obvaria.engine;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class DirectoryTable {

	/**
	 * Columns of the source-member table; each constant's ordinal is its column index, so
	 * declaration order fixes both the header order and the positions used by setText and getText
	 * below.
	 */
	public enum SPFData {
		Member, Extension, TTR, CreateDate, ChangeDate, Version, ModLevel, CurrentSize, InitialSize, User;

		protected boolean value = false;

		/**
		 * Header text for the column; the trailing return is reached only for a constant that has
		 * no case here.
		 */
		public String titles() {
			switch (this) {
			case Member:
				return "Member";
			case Extension:
				return "Ext";
			case TTR:
				return "TTR";
			case CreateDate:
				return "Create Date";
			case ChangeDate:
				return "Change Date";
			case Version:
				return "Version";
			case ModLevel:
				return "Mod Level";
			case CurrentSize:
				return "Current Size";
			case InitialSize:
				return "Initial Size";
			case User:
				return "User";
			}
			return null;
		}
	}

	/**
	 * Columns of the load-module table, indexed by ordinal like SPFData; both enums have ten
	 * constants, which is why getRow and the ascending flags serve either table by column
	 * position.
	 */
	public enum LoadlibData {
		Member, Alias, TTR, pgmsize, EPA, APF, AMODE, RMODE, Attributes, SSI;

		public String titles() {
			switch (this) {
			case Member:
				return "Member";
			case Alias:
				return "Alias";
			case TTR:
				return "TTR";
			case pgmsize:
				return "Program Size";
			case EPA:
				return "Entry Point";
			case APF:
				return "APF";
			case AMODE:
				return "Amode";
			case RMODE:
				return "Rmode";
			case Attributes:
				return "Attributes";
			case SSI:
				return "SSI";
			}
			return null;
		}
	}

	/**
	 * Set to true once handleMemberDragAndDrop has installed a drag source.
	 */
	static Boolean drag = false;
	/**
	 * File paths of the members extracted at drag start; dragStart fills it and dragSetData hands
	 * the same array to the drop target, so it must be set before dragSetData runs.
	 */
	static String[] members = null;
	protected boolean value = false;
	/**
	 * Sort direction per column position, shared by both table kinds; FlipFlag keeps at most one
	 * entry true, so a click on a different column always starts ascending.
	 */
	static boolean[] ascending = new boolean[21];
	/**
	 * Courier font for the rows of the most recently built table; each build creates a new
	 * instance and ties its disposal to that table.
	 */
	private static Font font;

	/**
	 * Opens an extracted text member with the viewer chosen in the profile: the platform editor
	 * via Desktop.edit, the bundled member viewer under the product directory, or any configured
	 * program that takes the file as its argument. With no viewer configured it logs and shows an
	 * error and returns without launching anything.
	 */
	private static void openTextFile(String filename)  {
		String pgm = profile.getTextViewer();
		String fs = System.getProperty("file.separator");

		if (profile.JavaDesktopSolution.equals(pgm)) {
			try {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(filename);
				desktop.edit(file);
			} catch (IOException e) {
				String msgText1 = profile.msgJavaDesktopFailed("TXT") + profile.getStackMessages(e);
				Status status = new Status(Status.ERROR, "obvaria.engine", msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
		}
		else {
			final String[] arguments = new String[2];
			// For the bundled viewer, "-filename " and the path travel as one argument, because
			// ProcessBuilder passes each array element to the program unchanged.
			if (profile.InternalProductSolution.equals(profile.getTextViewer())) {
				pgm = profile.getProductDirectory() + fs + profile.mbrviewerPath();
				arguments[0] = pgm;
				arguments[1] = "-filename " + filename;
			} else if (profile.getTextViewer() != null) {
				arguments[0] = profile.getTextViewer();
				arguments[1] = filename;
			} else {
				String msgText1 = profile.msgUnknownViewer("TXT");
				Status status = new Status(Status.ERROR, "obvaria.engine", msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				return;
			}
			// The launch is queued on the UI thread with asyncExec, so this method returns before
			// the process starts, and launch failures are reported from inside the Runnable.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					try {
						ProcessBuilder p = new ProcessBuilder(arguments);
						p.start();
					} catch (IOException e) {
						String pgmname = arguments[0];
						String msgText1 = profile.msgUnableToLaunchViewer("TXT Viewer", pgmname)
								+ profile.getStackMessages(e);
						Status status = new Status(Status.ERROR, "obvaria.engine", msgText1);
						StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
					} // catch

				} // run
			}); // new Runnable
		} // else
	} // openTextFile

	/**
	 * Hands an extracted XMIT member to the unpacker named in the profile. It makes the same
	 * three-way choice as openTextFile, but uses Desktop.open, so the file goes to the platform's
	 * registered application rather than to an editor.
	 */
	private static void openXMITFile(String filename)  {
		String fs = System.getProperty("file.separator");

		if (profile.getObvaRiaProgram().equals(profile.JavaDesktopSolution)) {
			try {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(filename);
				desktop.open(file);
			} catch (IOException e) {
				String msgText1 = profile.msgJavaDesktopFailed("XMIT") + profile.getStackMessages(e);
				Status status = new Status(Status.ERROR, "obvaria.engine", msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
			// The Desktop branch ends here, so the ProcessBuilder launch below runs only for an
			// explicitly configured or bundled program.
			return;
		}
		final String[] arguments = new String[2];
		if (profile.getObvaRiaProgram() == null) {
			String msgText1 = profile.msgUnknownViewer("XMIT Unpacker");
			Status status = new Status(Status.ERROR, "obvaria.engine", msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			return;
		} else if (profile.getObvaRiaProgram().equals(profile.InternalProductSolution)) {
			String pgm = profile.unxmitpgmPath();
			pgm = profile.getProductDirectory() + fs + pgm;
			arguments[0] = pgm;
			arguments[1] = "-filename " + filename;
		} else {
			arguments[0] = profile.getObvaRiaProgram();
			arguments[1] = filename;
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {

				try {
					ProcessBuilder p = new ProcessBuilder(arguments);
					p.start();
				} catch (IOException e) {
					String pgmname = arguments[0];
					String msgText1 = profile.msgUnableToLaunchViewer("XMIT Unpacker", pgmname)
							+ profile.getStackMessages(e);
					Status status = new Status(Status.ERROR, "obvaria.engine", msgText1);
					StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				} // catch
			}
		});
	} // openXMITFile

	/**
	 * Object members are shown as text: HexDump writes a dump, and when it yields a dump file name
	 * that file goes to the text viewer.
	 */
	private static void openProgramFile(String filename) {

		HexDump x = new HexDump(filename);
		if (x.dumpfile != null) openTextFile(x.dumpfile);
	} // openProgramFile

	/**
	 * Builds the table that matches profile.pdstype and returns it; any type other than SOURCE,
	 * LOADLIB or UNKNOWN shows a warning and falls back to the source layout.
	 */
	public static Table Start(final Composite composite)  {
		Table x = null;

		switch (profile.pdstype) {
		case SOURCE:
			x = DirectoryTable.source(composite);
			break;
		case LOADLIB:
			x = DirectoryTable.loadlib(composite);
			break;
		case UNKNOWN:
			x = DirectoryTable.nodata(composite);
			break;
		default:
			MessageDialog.openWarning(profile.shell, "Warning", "PDS Type Unknown");
			x = source(composite);
		}
		return x;
	} // Start

	/**
	 * Table with the common style and layout but no columns or rows, used when the data set type
	 * is UNKNOWN.
	 */
	public static Table nodata(final Composite composite) {
		final Table table;
		table = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		table.setLayoutData(data);

		return table;
	} // nodata

	/**
	 * Builds the load-module table: one column per LoadlibData constant and one row per directory
	 * entry, then an initial member-name sort and header listeners for Member, TTR, Program Size
	 * and Alias.
	 */
	public static Table loadlib(final Composite composite)  {
		final Table table;
		table = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		table.setLayoutData(data);

		TableColumn column = null;
		TableItem item = null;
		// Numeric and flag columns are right-aligned so their digits line up; names, alias,
		// attributes and SSI stay left-aligned.
		for (LoadlibData f : LoadlibData.values()) {
			switch (f) {
			case TTR:
			case pgmsize:
			case EPA:
			case APF:
			case AMODE:
			case RMODE:
				column = new TableColumn(table, SWT.RIGHT);
				break;

			default:
				column = new TableColumn(table, SWT.NONE);
				break;
			}

			column.setText(f.titles());

		} // for

		Collection<direntry> c = Directory.Entry.values();
		Iterator<direntry> it = c.iterator();
		direntry pds = null;
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		String defaultEXT = "TXT";
		// A fresh font per table; the dispose listener frees exactly this instance when the table
		// goes away, even after the static field points at another table's font.
		font = new Font(null, "Courier New", 9, SWT.NORMAL);
		final Font tableFont = font;
		table.addDisposeListener(e -> tableFont.dispose());
		while (it.hasNext()) {
			pds = it.next();

			item = new TableItem(table, SWT.NONE);
			// A missing extension is filled from the previous entry, or with "TXT" before the
			// first one; entries with extensions null, "COB", null get TXT, COB, COB.
			if (pds.ext == null)
				pds.ext = defaultEXT;
			defaultEXT = pds.ext;

			String s = null;
			item.setFont(font);
			item.setText(DirectoryTable.LoadlibData.Member.ordinal(), pds.member);
			s = " ";
			if (pds.AliasPresent)
				s = pds.Alias;
			item.setText(DirectoryTable.LoadlibData.Alias.ordinal(), s);
			// Zero-padded six-digit upper-case hex, so a TTR of 0x1A2 shows as 0001A2, and all
			// values up to 0xFFFFFF share one width for the text-based sorts.
			s = String.format("%06X", pds.ttr);
			item.setText(DirectoryTable.LoadlibData.TTR.ordinal(), s);
			s = String.format("%06X", pds.pgmsize);
			item.setText(DirectoryTable.LoadlibData.pgmsize.ordinal(), s);
			s = String.format("%06X", pds.EPA);
			item.setText(DirectoryTable.LoadlibData.EPA.ordinal(), s);
			s = " ";
			// The APF code shows only when present and non-zero; otherwise the cell holds a single
			// blank, as Alias and SSI do when they are absent.
			if (pds.APFPresent & pds.APF > 0)
				s = Integer.toHexString(pds.APF);
			item.setText(DirectoryTable.LoadlibData.APF.ordinal(), s);
			s = Integer.toString(pds.Amode);
			// 255 is shown as Any; every other Amode value appears as its decimal number.
			if (pds.Amode == 255)
				s = "Any";
			item.setText(DirectoryTable.LoadlibData.AMODE.ordinal(), s);
			s = Integer.toString(pds.Rmode);
			// Only 24 is shown as a number; every other Rmode value is shown as Any.
			if (pds.Rmode == 24)
				s = Integer.toString(pds.Rmode);
			else
				s = "Any";
			item.setText(DirectoryTable.LoadlibData.RMODE.ordinal(), s);
			s = formatAttributes(pds);
			item.setText(DirectoryTable.LoadlibData.Attributes.ordinal(), s);
			s = " ";
			// SSI is written as eight upper-case hex digits.
			if (pds.SSIpresent)
				s = String.format("%08X", pds.SSI);
			item.setText(DirectoryTable.LoadlibData.SSI.ordinal(), s);

		} // while

		// Packs the ten columns after all rows exist, so each width fits its longest text; n walks
		// the column indices in enum order.
		int n = 0;
		for (LoadlibData f : LoadlibData.values()) {
			table.getColumn(n).pack();
			n++;
		}

		// ascending[0] starts false, so FlipFlag makes this first sort ascending, and the first
		// click on the Member header then sorts descending.
		OrderByMemberName(table);

		table.getColumn(DirectoryTable.LoadlibData.Member.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByMemberName(table);
			}
		});

		table.getColumn(DirectoryTable.LoadlibData.TTR.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByLocationforLoadlib(table);
			}
		});
		table.getColumn(DirectoryTable.LoadlibData.pgmsize.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByModuleSize(table);
			}
		});
		table.getColumn(DirectoryTable.LoadlibData.Alias.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByAliasName(table);
			}
		});
		// open the selected members on Enter or double-click
		table.addListener(SWT.DefaultSelection, new Listener() {
		      public void handleEvent(Event e) {
		    	if (profile.DragConsole()) obvaRiaConsole.println("handleMemberSelection:step2");
		    	handleMemberSelection(table);
		      }

		    });

		return table;
	} // loadlib

	/**
	 * Joins a two-letter code for each attribute set, each followed by a space; an executable,
	 * reentrant and reusable module gives "RN RU ", and a module with no attributes set gives an
	 * empty string. NX is the one code added when its flag is false.
	 */
	public static String formatAttributes(direntry pds) {
		String str = "";
		if (pds.executable == false)
			str += "NX ";
		if (pds.reentrant)
			str += "RN ";
		if (pds.reusable)
			str += "RU ";
		if (pds.overlay)
			str += "OV ";
		if (pds.test)
			str += "TS ";
		if (pds.loadonly)
			str += "LO ";
		if (pds.ScatterPresent)
			str += "SC ";
		if (pds.refreshable)
			str += "RF ";
		if (pds.LPOPresent)
			str += "LP ";
		if (pds.PageAligned)
			str += "PA ";
		return str;
	} // formatAttributes

	/**
	 * Builds the source-member table in the same way as loadlib: SPFData columns, one row per
	 * directory entry, an initial member-name sort, header sort listeners, and member selection
	 * plus drag handling.
	 */
	public static Table source(final Composite composite)  {
		final Table table;
		table = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		table.setLayoutData(data);

		TableColumn column = null;
		TableItem item = null;
		for (SPFData f : SPFData.values()) {
			switch (f) {
			case TTR:
			case Version:
			case ModLevel:
			case CurrentSize:
			case InitialSize:
				column = new TableColumn(table, SWT.RIGHT);
				break;

			default:
				column = new TableColumn(table, SWT.NONE);
				break;
			}

			column.setText(f.titles());

		} // for

		Collection<direntry> c = Directory.Entry.values();
		Iterator<direntry> it = c.iterator();
		direntry spf = null;
		DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		String defaultEXT = "TXT";
		font = new Font(null, "Courier New", 9, SWT.NORMAL);
		final Font tableFont = font;
		table.addDisposeListener(e -> tableFont.dispose());
		while (it.hasNext()) {
			spf = it.next();

			item = new TableItem(table, SWT.NONE);
			if (spf.ext == null)
				spf.ext = defaultEXT;
			defaultEXT = spf.ext;
			// Entries whose halfwords count is not 15 carry no statistics, so only name, extension
			// and TTR are filled and the other cells stay empty; the date sorts read such empty
			// cells as the epoch.
			if (spf.halfwords != 15) {
				item.setText(SPFData.Member.ordinal(), spf.member);
				item.setText(SPFData.Extension.ordinal(), spf.ext);
				String s = String.format("%06X", spf.ttr);
				item.setText(SPFData.TTR.ordinal(), s);
				item.setFont(font);
				continue;
			} else {
				item.setFont(font);
				item.setText(SPFData.Member.ordinal(), spf.member);
				item.setText(SPFData.Extension.ordinal(), spf.ext);
				String s = String.format("%06X", spf.ttr);
				item.setText(SPFData.TTR.ordinal(), s);
				// Dates use the same dd MMM yyyy pattern in the default locale that
				// OrderByChangeDate and OrderByCreationDate parse back.
				item.setText(SPFData.CreateDate.ordinal(), formatter.format(spf.created));
				item.setText(SPFData.ChangeDate.ordinal(), formatter.format(spf.changed));
				item.setText(SPFData.Version.ordinal(), Integer.toString(spf.version));
				item.setText(SPFData.ModLevel.ordinal(), Integer.toString(spf.modLevel));
				item.setText(SPFData.CurrentSize.ordinal(), Integer.toString(spf.currentSize));
				item.setText(SPFData.InitialSize.ordinal(), Integer.toString(spf.initialSize));
				item.setText(SPFData.User.ordinal(), spf.id);
			} // else
		} // while

		int n = 0;
		for (SPFData f : SPFData.values()) {
			table.getColumn(n).pack();
			n++;
		}

		// Extension, Version, Mod Level and User get no header listener in this table.
		OrderByMemberName(table);
		table.getColumn(SPFData.Member.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByMemberName(table);
			}
		});
		table.getColumn(SPFData.InitialSize.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByInitialSize(table);
			}
		});

		table.getColumn(SPFData.CurrentSize.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByCurrentSize(table);
			}
		});

		// The date sorts throw ParseException when a cell does not match the pattern; it is logged
		// and shown, and rows already moved keep their new positions.
		table.getColumn(SPFData.ChangeDate.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				try {
					DirectoryTable.OrderByChangeDate(table);
				} catch (ParseException e1) {
					String msgText = profile.genericErrorMessage() + profile.getStackMessages(e1);
					Status status = new Status(Status.ERROR, "obvaria.engine", msgText);
					StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			}
		});

		table.getColumn(SPFData.CreateDate.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				try {
					DirectoryTable.OrderByCreationDate(table);
				} catch (ParseException e1) {
					String msgText = profile.genericErrorMessage() + profile.getStackMessages(e1);
					Status status = new Status(Status.ERROR, "obvaria.engine", msgText);
					StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			}
		});
		// LoadlibData.TTR and SPFData.TTR both have ordinal 2, so this listener is attached to the
		// TTR column of this table.
		table.getColumn(LoadlibData.TTR.ordinal()).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				DirectoryTable.OrderByLocationforSPF(table);
			}
		});

		// open the selected members on Enter or double-click
		if (profile.DragConsole())
			obvaRiaConsole.println("handleMemberSelection:step1");
		table.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				if (profile.DragConsole())
					obvaRiaConsole.println("handleMemberSelection:step2");
				handleMemberSelection(table);
			}

		});
		//for drag and drop
        table.addDragDetectListener(new DragDetectListener()
        {
            // Each drag gesture calls handleMemberDragAndDrop, which installs the table's
            // DragSource on the first call and returns at once on later ones.
            @Override
            public void dragDetected(DragDetectEvent e)
            {
            	DirectoryTable.handleMemberDragAndDrop(table);
            }
        });
		return table;
	} // source

	/**
	 * Insertion sort done on the live table. For each row i it finds the first earlier row j that
	 * row i should precede and moves row i to position j. With rows B, A in ascending order, i=1
	 * reads A, compares with B at j=0, and moves A to index 0, giving A, B.
	 */
	private static void OrderByMemberName(Table table) {
		TableItem[] items = table.getItems();
		boolean bMember = FlipFlag(SPFData.Member.ordinal());
		Collator collator = Collator.getInstance(Locale.getDefault());
		for (int i = 1; i < items.length; i++) {
			String value1 = items[i].getText(SPFData.Member.ordinal());
			for (int j = 0; j < i; j++) {
				String value2 = items[j].getText(SPFData.Member.ordinal());
				if (bMember) {
					// The locale collator orders names by the default locale's rules rather than
					// by raw character codes.
					if (collator.compare(value1, value2) < 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bMember)
				{
					if (collator.compare(value1, value2) > 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByMemberName

	/**
	 * Compares the Current Size cells as decimal numbers after trimming. An empty cell reads as -1
	 * when it is the row being placed and as 0 when it is a row already placed.
	 */
	private static void OrderByCurrentSize(Table table) {
		TableItem[] items = table.getItems();
		boolean bCurrent = FlipFlag(SPFData.CurrentSize.ordinal());

		for (int i = 1; i < items.length; i++) {
			String str1 = items[i].getText(SPFData.CurrentSize.ordinal()).trim();
			int value1 = ((str1.length() == 0) ? -1 : Integer.parseInt(str1));
			for (int j = 0; j < i; j++) {
				String str2 = items[j].getText(SPFData.CurrentSize.ordinal()).trim();
				int value2 = ((str2.length() == 0) ? 0 : Integer.parseInt(str2));

				if (bCurrent) {
					if (value1 < value2) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bCurrent)
				{
					if (value1 > value2) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByCurrentSize

	/**
	 * Same numeric scheme as OrderByCurrentSize, applied to the Initial Size column with its own
	 * direction flag.
	 */
	private static void OrderByInitialSize(Table table) {
		TableItem[] items = table.getItems();
		boolean bInitial = FlipFlag(SPFData.InitialSize.ordinal());

		for (int i = 1; i < items.length; i++) {
			String str1 = items[i].getText(SPFData.InitialSize.ordinal()).trim();
			int value1 = ((str1.length() == 0) ? -1 : Integer.parseInt(str1));
			for (int j = 0; j < i; j++) {
				String str2 = items[j].getText(SPFData.InitialSize.ordinal()).trim();
				int value2 = ((str2.length() == 0) ? 0 : Integer.parseInt(str2));

				if (bInitial) {
					if (value1 < value2) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bInitial)
				{
					if (value1 > value2) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByInitialSize

	/**
	 * Sorts the Program Size column as text with the locale collator, relying on the fixed-width
	 * hex that loadlib writes.
	 */
	private static void OrderByModuleSize(Table table) {
		TableItem[] items = table.getItems();
		boolean bSize = FlipFlag(LoadlibData.pgmsize.ordinal());
		Collator collator = Collator.getInstance(Locale.getDefault());
		for (int i = 1; i < items.length; i++) {
			String value1 = items[i].getText(LoadlibData.pgmsize.ordinal());
			for (int j = 0; j < i; j++) {
				String value2 = items[j].getText(LoadlibData.pgmsize.ordinal());
				if (bSize) {
					if (collator.compare(value1, value2) < 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bSize)
				{
					if (collator.compare(value1, value2) > 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByModuleSize

	/**
	 * Rows without an alias hold a single blank, which the collator compares like any other text.
	 */
	private static void OrderByAliasName(Table table) {
		TableItem[] items = table.getItems();
		boolean bAlias = FlipFlag(LoadlibData.Alias.ordinal());
		Collator collator = Collator.getInstance(Locale.getDefault());
		for (int i = 1; i < items.length; i++) {
			String value1 = items[i].getText(LoadlibData.Alias.ordinal());
			for (int j = 0; j < i; j++) {
				String value2 = items[j].getText(LoadlibData.Alias.ordinal());
				if (bAlias) {
					if (collator.compare(value1, value2) < 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bAlias)
				{
					if (collator.compare(value1, value2) > 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByAliasName

	/**
	 * Collator sort on the User column with its own direction flag, using the same insertion
	 * scheme as OrderByMemberName.
	 */
	private static void OrderByUser(Table table) {
		TableItem[] items = table.getItems();
		boolean bUserID = FlipFlag(SPFData.User.ordinal());
		Collator collator = Collator.getInstance(Locale.getDefault());
		for (int i = 1; i < items.length; i++) {
			String value1 = items[i].getText(SPFData.User.ordinal());
			for (int j = 0; j < i; j++) {
				String value2 = items[j].getText(SPFData.User.ordinal());
				if (bUserID) {
					if (collator.compare(value1, value2) < 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bUserID)
				{
					if (collator.compare(value1, value2) > 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByUser

	/**
	 * Parses each cell back into a Date with the pattern used to write it. Empty cells count as
	 * the epoch, so in ascending order entries without statistics come before every later date. A
	 * cell that does not parse aborts the sort with ParseException.
	 */
	private static void OrderByChangeDate(Table table) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		Date aLongTimeAgo = new Date(0); // 01 Jan 1970, in any language
		Date date1;
		Date date2 = null;
		String datestr = null;
		boolean bChgDate = FlipFlag(SPFData.ChangeDate.ordinal());
		TableItem[] items = table.getItems();

		for (int i = 1; i < items.length; i++) {
			datestr = items[i].getText(SPFData.ChangeDate.ordinal());
			if (datestr.length() == 0)
				date1 = aLongTimeAgo;
			else
				date1 = sdf.parse(datestr);
			for (int j = 0; j < i; j++) {
				datestr = items[j].getText(SPFData.ChangeDate.ordinal());
				if (datestr.length() == 0)
					date2 = aLongTimeAgo;
				else
					date2 = sdf.parse(datestr);

				if (bChgDate) {
					if (date1.before(date2)) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bChgDate)
				{
					if (date1.after(date2)) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByChangeDate

	/**
	 * Same method as OrderByChangeDate, applied to the Create Date column with its own direction
	 * flag.
	 */
	private static void OrderByCreationDate(Table table) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		Date aLongTimeAgo = new Date(0); // 01 Jan 1970, in any language
		Date date1;
		Date date2 = null;
		String datestr = null;
		boolean bCreDate = FlipFlag(SPFData.CreateDate.ordinal());
		TableItem[] items = table.getItems();

		for (int i = 1; i < items.length; i++) {
			datestr = items[i].getText(SPFData.CreateDate.ordinal());
			if (datestr.length() == 0)
				date1 = aLongTimeAgo;
			else
				date1 = sdf.parse(datestr);
			for (int j = 0; j < i; j++) {
				datestr = items[j].getText(SPFData.CreateDate.ordinal());
				if (datestr.length() == 0)
					date2 = aLongTimeAgo;
				else
					date2 = sdf.parse(datestr);

				if (bCreDate) {
					if (date1.before(date2)) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bCreDate)
				{
					if (date1.after(date2)) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByCreationDate

	/**
	 * Text sort of the load-module TTR column; the zero-padded hex keeps the strings the same
	 * length.
	 */
	private static void OrderByLocationforLoadlib(Table table) {
		TableItem[] items = table.getItems();
		boolean bTTR = FlipFlag(LoadlibData.TTR.ordinal());
		Collator collator = Collator.getInstance(Locale.getDefault());
		for (int i = 1; i < items.length; i++) {
			String value1 = items[i].getText(LoadlibData.TTR.ordinal());
			for (int j = 0; j < i; j++) {
				String value2 = items[j].getText(LoadlibData.TTR.ordinal());
				if (bTTR) {
					if (collator.compare(value1, value2) < 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bTTR)
				{
					if (collator.compare(value1, value2) > 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByLocationforLoadlib

	/**
	 * Sorts the TTR column of the source table; its direction flag is read through
	 * LoadlibData.TTR, which shares index 2 with SPFData.TTR.
	 */
	private static void OrderByLocationforSPF(Table table) {
		TableItem[] items = table.getItems();
		boolean bTTR = FlipFlag(LoadlibData.TTR.ordinal());
		Collator collator = Collator.getInstance(Locale.getDefault());

		for (int i = 1; i < items.length; i++) {
			String value1 = items[i].getText(SPFData.TTR.ordinal());
			for (int j = 0; j < i; j++) {
				String value2 = items[j].getText(SPFData.TTR.ordinal());
				if (bTTR) {
					if (collator.compare(value1, value2) < 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} else // if (bTTR)
				{
					if (collator.compare(value1, value2) > 0) {
						items = flipOrder(table, items, i, j);
						break;
					} // if
				} // else
			} // for
		} // for
	} // OrderByLocationforSPF

	/**
	 * Toggles the flag of column i, clears every other column's flag and returns the new
	 * direction, where true means ascending. For example, after column 0 was sorted ascending, a
	 * click on column 7 clears ascending[0] and returns !false, which is true.
	 */
	private static boolean FlipFlag(final int i) {
		boolean save = !ascending[i];

		for (int j = 0; j < ascending.length; j++) {
			ascending[j] = false;
		} // for
		ascending[i] = save;
		return save;
	} // FlipFlag

	/**
	 * Moves row i to index j by copying its texts and font, disposing it and inserting a new item
	 * at j; rows j to i-1 shift down by one.
	 */
	private static TableItem[] flipOrder(final Table table, TableItem[] items, final int i, final int j) {

		String[] values = getRow(items, i);
		Font rowFont = items[i].getFont();
		items[i].dispose();
		items[i] = new TableItem(table, SWT.NONE, j);
		// A new TableItem starts with the table's default font, so the row's own font is copied
		// over explicitly.
		items[i].setFont(rowFont);
		items[i].setText(values);
		// The array is read again because disposing and inserting shift the other rows; callers
		// must carry on with the returned array, not the old one.
		return table.getItems();
	} // flipOrder

	/**
	 * Copies all ten cell texts of row i by column position. The SPFData names only supply the
	 * indices, so the same copy also serves the load-module table.
	 */
	private static String[] getRow(TableItem[] items, int i) {
		String values[] = { items[i].getText(SPFData.Member.ordinal()),
				items[i].getText(SPFData.Extension.ordinal()),
				items[i].getText(SPFData.TTR.ordinal()),
				items[i].getText(SPFData.CreateDate.ordinal()),
				items[i].getText(SPFData.ChangeDate.ordinal()),
				items[i].getText(SPFData.Version.ordinal()),
				items[i].getText(SPFData.ModLevel.ordinal()),
				items[i].getText(SPFData.CurrentSize.ordinal()),
				items[i].getText(SPFData.InitialSize.ordinal()),
				items[i].getText(SPFData.User.ordinal()) };

		return values;
	} // getRow

	/**
	 * Resets the shared sort flags, so the next sort of any column starts ascending.
	 */
	public void clear() {
		this.value = false;
		// Drops the static reference without disposing the font; disposal stays with the dispose
		// listener of the table that owns it.
		font = null;
		for (int i = 0; i < ascending.length; i++) {
			ascending[i] = false;
		}
	} // clear

	/**
	 * Opens every selected member in two passes. The first extracts each member into the temporary
	 * directory and records its expected path. The second picks a handler from that file's type.
	 */
	public static void handleMemberSelection(Table table) {
		if (profile.DragConsole())
			obvaRiaConsole.println("handleMemberSelection:step3");
		direntry pds = null;
		TableItem[] selected = null;
		String[] members = null;
		String[] type = null;
		String member = null;
		String fs = System.getProperty("file.separator");
		String tempdir = profile.getTemporaryDirectory();
		String tempname = null;
		String ext = null;

		// Makes sure the temporary directory exists before any member is stored there.
		FileData.CreateDirectory(tempdir);
		selected = table.getSelection();
		members = new String[selected.length];
		type = new String[selected.length];

		for (int i = 0; i < selected.length; i++) {
			if (profile.TrackMemberExtraction()) {
				obvaRiaConsole.println(selected[i].getText());
			}
			// TableItem.getText() returns column 0, the member name, which is also the key into
			// Directory.Entry.
			member = selected[i].getText();
			members[i] = member;
			pds = Directory.Entry.get(member);
			ext = pds.GetExtension();
			type[i] = ext;
			tempname = tempdir + fs + member.trim() + "." + ext;

			members[i] = tempname;
			try {
				// Writes the member into tempdir; on failure its slot is set to null so the
				// opening pass skips it.
				Member.StoreIn(tempdir, member);
			} catch (IOException e1) {
				String msgText = profile.genericErrorMessage() + profile.getStackMessages(e1);
				Status status = new Status(Status.ERROR, "obvaria.engine", msgText);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				members[i] = null;
			}
		} // for
		// Every member is extracted before any is opened, and the selection is cleared in between.
		table.deselectAll();

		FILETYPE ft = null;
		for (int i = 0; i < members.length; i++) {
			member = members[i];
			if (member == null)
				continue;
			try {
				// Constructing FileData sets the state that the static GetExtension reads next, so
				// these two calls must stay in this order.
				new FileData(member);
				ext = FileData.GetExtension();
				ft = FILETYPE.whatis(ext);
			} catch (Exception e) {
				String msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
				Status status = new Status(Status.ERROR, "obvaria.engine", msgText);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				continue;
			}

			// TXT goes to the text viewer, PGM through a hex dump, XMT to the unpacker; any other
			// type is left unopened without a message.
			switch (ft) {
			case TXT:
				openTextFile(member);
				break;
			case PGM:
				openProgramFile(member);
				break;
			case XMT:
				openXMITFile(member);
				break;
			default:
				;
			} // switch
		} // for
	} // handleMemberSelection

	/**
	 * File separator as reported by FileData, used when building drag paths.
	 */
	private static String fs() {
		return FileData.GetFileSeparator();
	} // fs
	/**
	 * Makes the table a drag source for files the first time a drag is detected. The listener
	 * extracts the selection at drag start and supplies the paths when a target asks for file
	 * data.
	 */
	public static void handleMemberDragAndDrop(Table table) {
		if (profile.DragConsole()) obvaRiaConsole.println("handleMemberDragAndDrop");

        final Table tbl = table;
        // SWT stores a control's DragSource under DND.DRAG_SOURCE_KEY, so this check keeps the
        // table to a single DragSource across repeated drag detections.
        if (table.getData(DND.DRAG_SOURCE_KEY) != null) return; // the table has its drag source
        drag = true;
        DragSource dragSource = null;
        Transfer[] transtypes = new Transfer[] { FileTransfer.getInstance() };
        // Only copy drops are offered, so the extracted files stay where they were written.
        dragSource = new DragSource( table, DND.DROP_COPY );
        dragSource.setTransfer( transtypes );

        dragSource.setData(tbl);

        dragSource.addDragListener(new DragSourceListener() {
            @Override
            public void dragStart(DragSourceEvent event) {
            	if (profile.DragConsole()) obvaRiaConsole.println("DirectoryExportDragListener>>dragStart");
            	// A drag with nothing selected is cancelled by setting doit to false.
            	int selected = tbl.getSelectionCount();
            	System.out.println(tbl.getItemCount() + " " +  tbl.getSelectionCount());
                if (selected == 0) {
                    event.doit = false;
                    return;
                }
                // Extraction happens here, at drag start, so the files exist on disk before any
                // drop target asks for data.
                String[] mbrs = getSelectedItems(tbl);

                members = new String[mbrs.length];
                for(int i = 0; i < mbrs.length; i++){
                	members[i] = mbrs[i];
                }
                event.doit = true;
                event.data = members;
                if (profile.DragConsole()) obvaRiaConsole.println("DirectoryExportDragListener>>dragStart>>exit");
            } // dragStart
            @Override
            public void dragSetData(DragSourceEvent event) {
            	if (profile.DragConsole()) obvaRiaConsole.println("DirectoryExportDragListener>>dragSetData");
                int selected = members.length;
                if (selected == 0) {
                	System.out.println("selected " + selected);
                    event.doit = false;
                    return;
                }
                // check if the data is requested in File format
                if (!FileTransfer.getInstance().isSupportedType(event.dataType))
                {
                	System.out.println("FileTransfer not supported");
                    event.doit = false;
                    return;
                }
                if (profile.DragConsole()) obvaRiaConsole.println("DirectoryExportDragListener>>dragSetData>>continuing");
                event.data = members;
                event.doit = true;

            } // dragSetData
            @Override
            public void dragFinished(DragSourceEvent event) {
            	// Clears the selection whatever the outcome of the drop.
            	tbl.deselectAll();
                event.doit = true;
                if (profile.DragConsole()) obvaRiaConsole.println("DirectoryExportDragListener>>dragFinished");
            } // dragFinished
        });
    } // handleMemberDragAndDrop

	/**
	 * Extracts each selected member into the work directory and returns the paths of the files
	 * written. It uses the same name-plus-extension scheme as handleMemberSelection.
	 */
	private static String[] getSelectedItems(Table table) {
		String member = null;
		direntry pds = null;
		TableItem[] selected = table.getSelection();
		String tempdir = FileData.GetWorkDirectory();
		String tempname = tempdir;
		String ext = null;

		FileData.CreateDirectory(tempdir);
		if (profile.DragConsole()) obvaRiaConsole.println(tempdir);
		String[] members = new String[selected.length];

		for (int i = 0; i < selected.length; i++) {
			member = selected[i].getText();
			pds = Directory.Entry.get(member);
			try{
			Member.StoreIn(tempdir, member);
			} catch (IOException e1) {
				String msgText = profile.genericErrorMessage() + profile.getStackMessages(e1);
				Status status = new Status(Status.ERROR, "obvaria.engine", msgText);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				continue;	// no file to hand on
			}
			ext = pds.GetExtension();
			// The path joins the work directory, the trimmed member name and the entry's
			// extension, so a member "PAYROLL " with extension COB becomes PAYROLL.COB in that
			// directory.
			tempname = tempdir + fs() + member.trim() + "." + ext;
			if (profile.DragConsole()) obvaRiaConsole.println(">>drag:listing:" + tempname);
			members[i] = tempname;
		}
		// Clears the selection of the table returned by profile.getTable().
		profile.getTable().deselectAll();
		// Slots left null by failed extractions are removed, so the result can be shorter than the
		// selection; with three members selected and one failing, two paths come back.
		return java.util.Arrays.stream(members).filter(m -> m != null).toArray(String[]::new);
	}
}
