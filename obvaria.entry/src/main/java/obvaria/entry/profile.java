/*
 * Holds the program's saved settings and builds the settings page. The constructor loads an XML
 * Properties file from the per-user work directory into the shared prop. Then setupExtensions,
 * setupFlags and setupViewers copy its entries into static fields and enum state, filling in
 * defaults. done() writes the window bounds, flags, code pages, viewer choices, file paths and
 * extensions back to the same file. Nearly all state is static, so other code reads options
 * through static getters, and shell and display must be set before done() or the page builders
 * run. displayProgramOptions lays out four groups that write straight back to that shared state: a
 * table of user file paths, two code page combos, a table of viewer choices backed by Reader
 * objects, and one check box per flag.
 */
package obvaria.entry;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.statushandlers.StatusManager;

import obvaria.engine.CodePageTable;
import obvaria.engine.FileData;
import obvaria.engine.JavaSupport;
import obvaria.engine.OPSYS;
import obvaria.engine.StringToolBox;
import obvaria.engine.codepage;
import obvaria.engine.codepages;

@SuppressWarnings("unused")
public class profile {

	/**
	 * Static UI handles shared by the whole page; setShell and setDisplay must run before done(),
	 * the group builders or userInfo.getForeground, which all dereference them directly.
	 */
	public static Shell shell = null;
	public static Display display = null;
	public static Table table = null;
	/**
	 * A new Text is created on each single click in the user info table and disposed by
	 * textListener; the KeyDown branch places the most recent one over the cell.
	 */
	public static Text text  = null;   // in-place editor for user info values

 	/**
 	 * Filled by the constructor from the profile XML, read by the setup methods, and written by
 	 * done() and by Reader.replace and activate, so viewer edits reach disk only when done()
 	 * stores it.
 	 */
 	private static Properties prop = null;           // properties in most every method in class

	/**
	 * File dialog patterns such as *.XMI; built by setupExtensions, joined by getExtensions and
	 * written back as FileExtension0 to FileExtensionN-1 by done().
	 */
	private static String[]	  xmitExtensions = null;
	private static String	  activeFile	 = null;

	/**
	 * Full path of obvaria.xml in the work directory; load and store both use it.
	 */
	private static String 	  profileName = null;   // config file
	private static String 	  tempDirectory = null;   // temporary directory
	private static String 	  execDirectory = null;   // Execution directory
	private static String 	  charsetfile = null;   // charset file
	private static String 	  logfile = null;   // log file
	private static String 	  msgfile = null;   // message file
	private static String     commandString = null;
	private static String     commandLocation = null;

	/**
	 * Window geometry read from the profile (defaults 200 by 200 at 0,0); done() writes it back
	 * only while the shell is neither maximized nor minimized.
	 */
	private static int		  HowWide = 0;
	private static int		  HowTall = 0;
	private static int		  LeftPosition = 0;
	private static int		  TopPosition = 0;

	/**
	 * Row of the user info table last picked by a single click; textListener, the KeyDown branch
	 * and open() act on this value rather than on the row under the event.
	 */
	private static userInfo fileID		= null; // user info item being edited

	private static boolean	Maximized = false;
	private static boolean	Minimized = false;
	/**
	 * Set by other code through the setters below; here they are only read back through the
	 * does... getters.
	 */
	private static boolean XMITmessagesDataExists = false;
	private static boolean IEBCOPYheaderExists    = false;

			 /**
			  * Last code recorded by any msg method; each call overwrites it, so the most recent
			  * message decides the value.
			  */
			 protected static int generalExitCode = 0;

	/**
	 * INTERNAL names the built-in conversion table and is the default for both dialects; the combo
	 * lists always offer it as their first entry.
	 */
	private static String defaultPCDialect = "INTERNAL";
	private static String defaultMainframeDialect = "INTERNAL";

	private static String PCcharSet = "INTERNAL";
    private static String MFcharSet = "INTERNAL";

    /**
     * Used as the plugin id on every Status handed to StatusManager.
     */
    public static String product = "obvaria.entry";
    private static String version = "1.1.3";

    protected	static	PDSTYPE			pdstype		= null;
    protected	static	RECFM				recfm			= null;

    protected static boolean gate = true;

    /**
     * One Reader per FileReader type in ordinal order, built by doViewerSelectionGroup and used as
     * the viewer table's input.
     */
    public  static Reader[]	allFileReaders = null;

    /**
     * Current choice per viewer type: one of the two built-in route names or a program path; the
     * launch code in userInfo compares against those names to pick a route.
     */
    public	static 	String 	ChosenTextViewer = null;
    public	static 	String 	ChosenXMITUnpacker = null;
    public	static 	String 	ChosenFileExplorer = null;
    public	static 	String 	ChosenInternetBrowser = null;

	private void setTemporaryDirectory(String name)    {
		profile.tempDirectory = name;
	}

	private void setCharSetDefinitions(String name)    {
		profile.charsetfile = name;
	}

	private void setLogFile(String name)    {  	logfile = name; }
	private void setMessageFile(String name)    {  	msgfile = name; }

	public static void setRECFM(RECFM r) {
		recfm = r;
	}
	public static void setPDSTYPE(PDSTYPE t) {
		pdstype = t;
	}

	public static void setShell(Shell s)	{shell = s;}
	public static void setDisplay(Display d) {display = d;};
	public static void setTable(Table t)	{table = t;};
	public static void setActiveFile(String fn) { activeFile = fn;}

	/**
	 * Appends the JVM data model, e.g. 1.1.3 (64-bit) on a 64-bit JVM.
	 */
	public static String getVersion()	{
		return (version+" ("+System.getProperty("sun.arch.data.model")+"-bit)");
	}

	/**
	 * Path relative to the execution directory, which openTextFile prefixes. Windows and any
	 * unrecognised system get the .exe name; Mac and Linux get the bare name, e.g.
	 * mbrviewer/mbrviewer on Linux.
	 */
	public static String mbrviewerPath() {

		String slash = fs();

		switch (OPSYS.running()) {

			case   WINDOWS: return "mbrviewer" + slash + "mbrviewer.exe";
			case MACINTOSH: return "mbrviewer" + slash + "mbrviewer";
			case     LINUX: return "mbrviewer" + slash + "mbrviewer";
			default:        return "mbrviewer" + slash + "mbrviewer.exe";
		}
	}


	/**
	 * Same layout as mbrviewerPath, for the unpacker program.
	 */
	public static String unxmitpgmPath() {

		String slash = fs();

		switch (OPSYS.running()) {

			case   WINDOWS: return "unxmitpgm" + slash + "unxmitpgm.exe";
			case MACINTOSH: return "unxmitpgm" + slash + "unxmitpgm";
			case     LINUX: return "unxmitpgm" + slash + "unxmitpgm";
			default:        return "unxmitpgm" + slash + "unxmitpgm.exe";
		}
	}


	/**
	 * Both act on the static table, so setTable must have been called first.
	 */
	public static void selectAll() {
		table.selectAll();
	}

	public static void deselectAll() {
		table.deselectAll();
	}

	public static Shell getShell()	 {return shell;}
	public static Display getDisplay(){return display;}
	public static Table getTable()	 {return table;}
	public static String getActiveFile() {return activeFile;}
	public static String getCommandString() { return commandString; }
	public static String getCommandLocation() { return commandLocation; }
	public static void setXMITmessageDataExists(boolean b) {  XMITmessagesDataExists = b; }
	public static void setIEBCOPYheaderExists(boolean b)   {  IEBCOPYheaderExists = b; }
	public static boolean doesXMITmessageDataExist()  { return XMITmessagesDataExists; }
	public static boolean doesIEBCOPYheaderExist() 	  {   return IEBCOPYheaderExists; }

	public static String getTextViewer()		{ return ChosenTextViewer; }
	public static String getObvaRiaProgram()		{ return ChosenXMITUnpacker; }
	public static String getFileExplorer()		{ return ChosenFileExplorer; }
	public static String getInternetBrowser()	{ return ChosenInternetBrowser; }

	public static void setLeftPosition(int x) { LeftPosition = x; }
	public static void setTopPosition(int y)  { TopPosition = y; }
	public static void setHowTall(int h) 	  { HowTall = h;}
	public static void setHowWide(int w) 	  { HowWide = w;}

	public static int getLeftPosition() { return LeftPosition; }
	public static int getTopPosition()  { return TopPosition; }
	public static int getHowTall() 	    { return HowTall;}
	public static int getHowWide() 	    { return HowWide;}

	public static void setMaximized(boolean m)	{ Maximized = m;  }
	public static void setMinimized(boolean m)	{ Minimized = m;  }

	public static boolean isMaximized() { return Maximized; }

	public static void setMFcharSet(String cs) { MFcharSet = cs; }
	public static void setPCcharSet(String cs) { PCcharSet = cs; }

	public static String getMFcharSet() { return MFcharSet; }
	public static String getPCcharSet() { return PCcharSet; }

	/**
	 * Joins all patterns with semicolons into one filter entry and adds a catch-all. For example,
	 * the defaults give "*.XMI;*.XMT;*.XMIT;*.XMITFILE" and "*.*". setupExtensions must have run,
	 * since it leaves at least one slot in xmitExtensions.
	 */
	public static String[] getExtensions()	{

		String extensions = null;
		String[] extensionList = new String[2];

		extensions = xmitExtensions[0];

		for (int i = 1; i < xmitExtensions.length; i++)
			extensions += ";"+xmitExtensions[i];

		extensionList[0] = extensions;
        extensionList[1] = "*.*";
		return extensionList;
	}

	/**
	 * Loads settings in a fixed order: execution directory, then the profile path (which creates
	 * the work directory), the XML load, and finally the three setup passes. A missing or
	 * unreadable file is reported and leaves prop empty, so every setup method falls back to its
	 * defaults.
	 */
	public profile()	{

 		FileInputStream 	fos = null;
 		// Resolves and caches execDirectory early; getCharSetDefinitions and getHelpSystem build
 		// their paths on it.
 		getExecutionDirectory();
		profileName = getProfileName();

		pdstype = PDSTYPE.UNKNOWN;

		prop = new Properties();

		try {

			fos = new FileInputStream(profileName);
			// loadFromXML reads the same format that storeToXML writes in done().
			prop.loadFromXML(fos);
			fos.close();

 		}	catch (java.io.FileNotFoundException e) {

			// genericErrorMessage also records exit code 20 as a side effect.
			String msgText = genericErrorMessage()+ getStackMessages(e);
			Status status = new Status(IStatus.ERROR, product, msgText);
			StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);

		} catch (IOException e) {

			String msgText = genericErrorMessage()+getStackMessages(e);
			Status status = new Status(IStatus.ERROR, product, msgText);
			StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
		}
		// These three read prop, so they must follow the load.
		setupExtensions();
		setupFlags();
		setupViewers();
	}

	/**
	 * Used when the profile holds no FileExtension entries.
	 */
	static private String[] defaultExtensions = {"*.XMI", "*.XMT", "*.XMIT", "*.XMITFILE"};

	/**
	 * Counts keys that start with FileExtension and are longer than 13 characters, then reads
	 * FileExtension0 up to count-1. Keys must be numbered from 0 without gaps. With FileExtension0
	 * and FileExtension2 the count is 2, so FileExtension1 is looked up and found absent, slot 1
	 * stays null, and FileExtension2 is never read.
	 */
	public void setupExtensions()  {

		String name=null;
		String value=null;
		int nFileExtensions=0;

 		Enumeration<?> en = prop.propertyNames();

 		while	(en.hasMoreElements())	{
			String key = (String)en.nextElement();
			if (key.length() > 13)
				if (key.substring(0,13).equals("FileExtension"))
					nFileExtensions++;
 		}

		// No entries at all: copy the defaults and stop.
		if (nFileExtensions ==0 )  {
			nFileExtensions = defaultExtensions.length;
 			xmitExtensions	= new String[nFileExtensions];

 			for(int i=0;i<nFileExtensions;i++)  {
	 			value =	defaultExtensions[i];
				xmitExtensions[i] = value;
			}

			return;
		}

 		xmitExtensions	= new String[nFileExtensions];

		for (int i=0; i< xmitExtensions.length; i++) {

			name = "FileExtension"+Integer.toString(i);

			if (name.substring(0,13).equals("FileExtension"))	{

	 			value = prop.getProperty(name, null);

		 		if (value != null)
					xmitExtensions[i] = value;
			}
		}
	}


	/**
	 * Each flag's current value serves as its default, so a flag absent from the file stays false;
	 * Boolean.parseBoolean turns anything but true (in any case) into false.
	 */
	public void setupFlags() {

		String name=null;
		String value=null;

	    for (flags f : flags.values()) {

 			value =	(f.value())?"true":"false";
			name  = f.name();

			f.set(
                    Boolean.parseBoolean (
                    prop.getProperty(name,value))    );
	    }

	    // Overrides the stored value after loading, so unchecking this option never survives a
	    // restart.
	    flags.TolerateHexCharactersInTXT.set(true); // always set to true

 		// set size

 		Minimized = false;
 		// Minimized is reset rather than restored; only Maximized and the normal bounds come back
 		// from the file.
 		setMaximized(Boolean.parseBoolean(prop.getProperty("Maximized","false")));
		setHowTall(Integer.parseInt(prop.getProperty("HowTall", "200")));
		setHowWide(Integer.parseInt(prop.getProperty("HowWide", "200")));
		setLeftPosition(Integer.parseInt(prop.getProperty("LeftPosition", "0")));
		setTopPosition(Integer.parseInt(prop.getProperty("TopPosition", "0")));

		//set code pages

 	    setPCcharSet(prop.getProperty("PC-Dialect", defaultPCDialect ));
 	    setMFcharSet(prop.getProperty("MainFrame-Dialect", defaultMainframeDialect ));

 	    // set files

 	    setLogFile(prop.getProperty("LogFile", getLogFileName()));
        // Like LogFile above, each default comes from the matching getter, which computes the
        // standard location while the field is still null; getTemporaryDirectory also creates that
        // directory.
        setMessageFile(prop.getProperty("MessageFile", getMessageFileName()));
        setCharSetDefinitions(prop.getProperty("CharSetFile", getCharSetDefinitions()));
        setTemporaryDirectory (prop.getProperty("TempDirectory", getTemporaryDirectory()));
	}


    static String JavaDesktopSolution="Java Desktop Solution";
    static String InternalProductSolution="Internal Product Solution";

	/**
	 * Picks defaults for the four viewer choices when the profile has none. With Java desktop
	 * support, the text viewer, explorer and browser default to the Java Desktop route; otherwise
	 * they default to the internal route. The XMIT unpacker defaults to the internal route either
	 * way.
	 */
	public void setupViewers()	{


		if (JavaSupport.has("desktop"))  {

			// Java Desktop solutions will be available

			ChosenTextViewer = prop.getProperty("ChosenTextViewer", JavaDesktopSolution);
			ChosenXMITUnpacker = prop.getProperty("ChosenXMITUnpacker", InternalProductSolution);
			ChosenFileExplorer = prop.getProperty("ChosenFileExplorer", JavaDesktopSolution);
			ChosenInternetBrowser = prop.getProperty("ChosenInternetBrowser", JavaDesktopSolution);

		}	else  {  // Internal product solutions will be available

			ChosenTextViewer = prop.getProperty("ChosenTextViewer", InternalProductSolution);
			ChosenXMITUnpacker = prop.getProperty("ChosenXMITUnpacker", InternalProductSolution);
			ChosenFileExplorer = prop.getProperty("ChosenFileExplorer", InternalProductSolution);
			ChosenInternetBrowser = prop.getProperty("ChosenInternetBrowser", InternalProductSolution);
		}
	}


	/**
	 * Saves state back to the profile file. It reads the shell's state, so it must be called
	 * before the shell is disposed.
	 */
	public void done()	{


		String name=null;
		String value=null;

	    if  (RunStatus()) obvaRiaConsole.println("Profile:Done");

	    FileOutputStream fos = null;

		//
		// bounds
		//

 		setMaximized(shell.getMaximized());
 		setMinimized(shell.getMinimized());

 		// Three cases. Maximized stores only Maximized=true and keeps the earlier bounds.
 		// Minimized stores Maximized=false and also keeps them. Otherwise the current bounds are
 		// stored.
 		if (isMaximized())
 			prop.setProperty("Maximized", Boolean.toString(isMaximized()));
 		else   {

 			if (Minimized) 
 				prop.setProperty("Maximized","false");
 			else {  
 				Rectangle r = shell.getBounds();

 				int x =r.x;
 				int y =r.y;
 				// Width and height are raised to at least 200, e.g. a 150x480 window is saved as
 				// 200x480.
 				int w =(r.width<200)?200:r.width;
 				int h =(r.height<200)?200:r.height;

 				prop.setProperty("LeftPosition", Integer.toString(x));
 				prop.setProperty("TopPosition", Integer.toString(y));
 				prop.setProperty("HowWide", Integer.toString(w));
 				prop.setProperty("HowTall", Integer.toString(h));
 				prop.setProperty("Maximized", "false");
 			}
 		}

 		//
 		// flags
 		//

		for (flags f : flags.values())  {

			// Every flag is written under its enum name, the same key setupFlags reads.
			name  = f.name();
 			value =	(f.value())?"true":"false";

	 		prop.setProperty(name,value);
	 	}

 		//
 		// code pages
 		//

 	    prop.setProperty("PC-Dialect", getPCcharSet() );
 	    prop.setProperty("MainFrame-Dialect", getMFcharSet() );

 		// The XMIT unpacker choice is not written here; Reader.replace and activate put it into
 		// prop when it changes.
 		prop.setProperty("ChosenTextViewer",		   ChosenTextViewer );
 		prop.setProperty("ChosenFileExplorer",		   ChosenFileExplorer );
 		prop.setProperty("ChosenInternetBrowser",	   ChosenInternetBrowser );

 		// The getters return the field if set and otherwise the computed default, so a default
 		// path gets stored and is then read back as an explicit setting on the next start.
 		prop.setProperty("LogFile",				getLogFileName());
		prop.setProperty("MessageFile",		 	getMessageFileName());
 		prop.setProperty("CharSetFile",			getCharSetDefinitions());
 		prop.setProperty("TempDirectory",		getTemporaryDirectory());

 	    //
 	    // Extensions
 	    //

 		int nFileExtensions = xmitExtensions.length;

		// Written from 0 with no gaps, matching what setupExtensions expects; FileExtension keys
		// with higher numbers already in prop are left untouched.
		for (int i=0; i< nFileExtensions; i++)  {

			name = "FileExtension"+Integer.toString(i);
 			value =	xmitExtensions[i];

 			prop.setProperty(name,value);
 		}

		try {

 			// storeToXML writes the whole of prop, including loaded keys this class never reads.
 			fos = new FileOutputStream(profileName);
			prop.storeToXML(fos,"obvaria");
 			fos.close();

		} catch (java.io.FileNotFoundException e) {

			String msgText = genericErrorMessage()+getStackMessages(e);
			Status status = new Status(IStatus.ERROR, product, msgText);
			StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);

		} catch (IOException e) {

			String msgText = genericErrorMessage()+getStackMessages(e);
			Status status = new Status(IStatus.ERROR, product, msgText);
			StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
		}
	}


	/**
	 * Builds the four groups in this order on a one-column grid; each group gets its own GridData
	 * with a width hint of about 600 pixels.
	 */
	public void displayProgramOptions(Composite profileComposite) {

	    GridLayout layout = new GridLayout();

	    layout.numColumns = 1;
	    profileComposite.setLayout(layout);

		GridData gridDataOptions = new GridData(SWT.BEGINNING,GridData.CENTER,false,false,1,1);
		gridDataOptions.widthHint = 610;
		GridData gridDataCodePage = new GridData(SWT.BEGINNING,GridData.CENTER,false,false,2,1);
		gridDataCodePage.widthHint = 610;
		GridData gridDataOwnerInfo = new GridData(SWT.BEGINNING,GridData.CENTER,false,false,3,1);
		gridDataOwnerInfo.widthHint = 600;
		GridData gridDataViewerSelection = new GridData(SWT.BEGINNING,GridData.CENTER,false,false,4,1);
		gridDataViewerSelection.widthHint = 600;

		doOwnerInfoGroup(profileComposite, layout, gridDataOwnerInfo);
		doCodePageGroup(profileComposite, layout, gridDataCodePage);
		doViewerSelectionGroup(profileComposite, layout, gridDataViewerSelection);
		doOptionsGroup(profileComposite, layout, gridDataOptions);

	}


    static String ownerInfoToolTip = "Double Click item in this  to view, single click and overtype items to change filenames";

  /**
   * Shows one two-column row per userInfo constant, label then value, in ordinal order, so a row's
   * index equals its constant's ordinal and the listeners find a row from fileID that way. A
   * single click prepares an editor, a key press starts editing, a double click opens the item,
   * and hovering shows its tip.
   */
  private void doOwnerInfoGroup(Composite profileComposite, GridLayout layout, GridData gridData) {

		Font font = new Font(null,"Courier New",9,SWT.NORMAL);

		Group ownerInfo = new Group(profileComposite, SWT.NONE);
		ownerInfo.setFont(font);

		String label = "User Info";
		ownerInfo.setText(label);

		layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;

		ownerInfo.setLayout(layout);
		ownerInfo.setToolTipText(ownerInfoToolTip);

		TableItem item = null;
		final Table pTable = new Table(ownerInfo, SWT.MULTI | SWT.FULL_SELECTION);

		pTable.setBackground(shell.getBackground());
		pTable.setLinesVisible(false);
		pTable.setHeaderVisible(false);
		pTable.setLayoutData(gridData);

		new TableColumn(pTable, SWT.LEFT);
		new TableColumn(pTable, SWT.LEFT);

		for (userInfo p : userInfo.values()) {

			item = new TableItem(pTable, SWT.NONE);
			item.setFont(0, font);
			item.setText(0, p.label());
			item.setForeground(1, p.getForeground());
			item.setBackground(shell.getBackground());
			item.setFont(1, font);
			item.setText(1, p.value());
			// The enum constant travels with the row; the hover tip and the MouseDown branch cast
			// it back.
			item.setData(p);     // data != null

		}

		// Sizes both columns to their widest text once all rows exist.
		for (int col = 0; col < 2; col++)
			pTable.getColumn(col).pack();

		pTable.setToolTipText("");

		// One editor for the table; it places the shared text widget over column 1 of whichever
		// row is being edited.
		final TableEditor editor = new TableEditor(pTable);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		// FOR MOUSE OVER: ToolTip instead of DnD (Drag & Drop)

        final Listener labelListener = new Listener() {

		  	// Runs on the hover tip's label. A press on the tip selects the row beneath and sends
		  	// a Selection event, as if the table had been clicked. It then falls into MouseExit,
		  	// which closes the tip shell.
		  	public void handleEvent(Event event) {

				Label label = (Label)event.widget;
				Shell shell = label.getShell();

				switch (event.type) {

					case SWT.MouseDown:

						Event e2 = new Event();
						e2.item = (TableItem) label.getData("_TABLEITEM");
						// Assuming table is single select, set the selection as if
						// the mouse down event went through to the table
						pTable.setSelection(new TableItem[] { (TableItem) e2.item });
						pTable.notifyListeners(SWT.Selection, e2);
						// fall through
					case SWT.MouseExit:
						shell.dispose();
						break;
				}
			}
		};


       // Commits or cancels an edit in the shared text widget; the row is found from fileID's
       // ordinal, not from the event.
       final Listener textListener = new Listener() {

		   public void handleEvent(final Event e) {

			   int n = fileID.ordinal();
			   TableItem item = pTable.getItem(n);
			   int column = 1;

				switch (e.type) {

				case SWT.FocusOut:

						// Focus loss commits: the cell shows the new text and, for the log,
						// message and temporary directory rows, the matching path field is
						// updated; other rows change only on screen.
						item.setText(column, text.getText());

						switch (fileID)  {

							case CONSOLELOG:   setLogFile(text.getText());
											   break;

							case MESSAGEFILE:  setMessageFile(text.getText());
											   break;

							case TEMPDIR:   setTemporaryDirectory(text.getText());
											break;
							default:
						}

						text.dispose();
						break;

				// Return copies the text into the cell and lets the traversal go ahead, without
				// updating a path field; Escape stops the traversal and disposes the widget.
				case SWT.Traverse:

					switch (e.detail) {

					case SWT.TRAVERSE_RETURN:

						item.setText(column, text.getText());
						e.doit = true;
						break;

					case SWT.TRAVERSE_ESCAPE:
						e.doit = false;
						text.dispose();
					}
					break;
				}
			}
		};

		// The listener keeps its own state: the open tip shell, its label, and dblclick, which
		// makes the MouseDown after a double click skip creating a new editor.
		final Listener tableListener = new Listener() {

			// FOR MOUSE OVER
			Shell tip = null;
			boolean dblclick = false;
			Label label = null;

		public void handleEvent(final Event event) {

				switch (event.type) {

					// Dispose falls through to MouseMove, so both close any open tip.
					case SWT.Dispose:

					case SWT.MouseMove:

						if (tip == null)
							break;

						tip.dispose();
						tip = null;
						label = null;
						break;

					// Opens a borderless, always-on-top shell at the top-left of the hovered row's
					// first cell, showing that row's userInfo tip; any tip already open is closed
					// first.
					case SWT.MouseHover: {

						TableItem item = pTable.getItem(new Point(event.x, event.y));

						if (item != null) {

							if (tip != null && !tip.isDisposed())
								tip.dispose();

							tip = new Shell(shell, SWT.ON_TOP | SWT.TOOL);
							tip.setLayout(new FillLayout());
							label = new Label(tip, SWT.NONE);
							label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
							label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

							label.setData("_TABLEITEM", item);
							userInfo u = (userInfo)item.getData();
							label.setText(u.tip());
							label.addListener(SWT.MouseExit, labelListener);
							label.addListener(SWT.MouseDown, labelListener);

							// Sizes the shell to fit the label text before placing it.
							Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);

							Rectangle rect = item.getBounds(0);
							// Item bounds are relative to the table; toDisplay converts them to
							// screen coordinates for the shell.
							Point pt = pTable.toDisplay(rect.x, rect.y);
							tip.setBounds(pt.x, pt.y, size.x, size.y);
							tip.setVisible(true);

						}
					}
					break;

					// Opens the item for fileID, the row set by the preceding single click, which
					// need not be the row under the pointer.
					case SWT.MouseDoubleClick: {

						TableItem item =  pTable.getItem(new Point(event.x, event.y));

						if (item != null) {

							dblclick = true;
							fileID.open();
						}
					}
					break;

					// A normal press creates a fresh text widget and remembers the row; the widget
					// is not placed until a key is pressed.
					case SWT.MouseDown:


						if (dblclick) {

							dblclick = false;
						}  else {

							TableItem item =  pTable.getItem(new Point(event.x, event.y));

							if (item != null)	 {

								text = new Text(pTable, SWT.NONE);

								text.addListener(SWT.FocusOut, textListener);
								text.addListener(SWT.Traverse, textListener);
								fileID = (userInfo)item.getData();
							}
						}

						break;


					// Typing on a row starts editing. The version and configuration rows stay
					// read-only; any other row gets the text widget over its value column,
					// prefilled with the current value.
					case SWT.KeyDown:

						if (fileID == null) return; // no row has been clicked yet
						switch (fileID)  {

							case VERSION:
							case CONFIGURATION:

									 return;

							default:

									 int n = fileID.ordinal();

									 TableItem item = pTable.getItem(n);

									 editor.setEditor(text, item, 1);
									 text.setText(item.getText(1));
									 text.setFocus();
						}

						break;
				}
			}
		};

		// Dispose is registered so that a tip left open is closed with the table.
		pTable.addListener(SWT.Dispose, tableListener);
		pTable.addListener(SWT.KeyDown, tableListener);
		pTable.addListener(SWT.MouseMove, tableListener);
		pTable.addListener(SWT.MouseHover, tableListener);
		pTable.addListener(SWT.MouseDown, tableListener);
		pTable.addListener(SWT.MouseDoubleClick, tableListener);
   }


    static String optionsToolTip = "List of runtime options; mostly these are for diagnostic purposes";

	/**
	 * One check box per flag, indexed by ordinal. Each change writes straight into the flag, so it
	 * takes effect at once and done() saves it.
	 */
	private void doOptionsGroup(Composite profileComposite, GridLayout layout, GridData gridData) {

		Font font = new Font(null,"Courier New",9,SWT.NORMAL);

		Group options = new Group(profileComposite, SWT.NONE);
		final Button[] buttons = new Button[flags.length()];

		String name = null;
		boolean flag = false;

		options.setText("Options");

		layout = new GridLayout();
		layout.numColumns = 1;

		options.setLayout(layout);
		options.setToolTipText(optionsToolTip);

		GridData optionGrid = new GridData(SWT.BEGINNING,SWT.FILL,false,false,1,1);
		optionGrid.widthHint = 615;

		for (flags f : flags.values()) {

			name = f.name();
			flag = f.value();

			int i = f.ordinal();

			buttons[i] = new Button(options, SWT.CHECK);
			buttons[i].setFont(font);
			buttons[i].setText(name);
			buttons[i].setSelection(flag);
			buttons[i].setLayoutData(optionGrid);
			buttons[i].setToolTipText(f.tip());
		}

		// Listeners are attached in a second pass; each one finds its flag through the widget data
		// and its button through the captured index.
		for (flags f : flags.values()) {

			name = f.name();
			flag = f.value;

			final int i = f.ordinal();

			buttons[i].setData(f);
			buttons[i].addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event event) {

					flags p = (flags)event.widget.getData();
					p.set(buttons[i].getSelection());
				}
			});
		}
	}


    static String charsetsToolTip = "Recommended charsets are INTERNAL for both mainframe and PC, these mimic IBM1047 (EBCDIC) and WINDOWS-1252 (ASCII)";
    static String UnXmitsInternalConversionTable = "ObvaRia's Internal Conversion Table";
    static String MainframeCharacterSet = "Mainframe Character Set";
    static String PCCharacterSet = "PC Character Set";

	/**
	 * Two combos, mainframe then PC, each listing INTERNAL plus the matching code pages. The
	 * current setting is preselected by comparing the first space-separated token of each entry,
	 * and a selection stores that token.
	 */
	private void doCodePageGroup(Composite profileComposite, GridLayout layout, GridData gridData) {

		Font font = new Font(null,"Courier New",9,SWT.NORMAL);

		Group charsets = new Group(profileComposite, SWT.NONE);
		charsets.setText("Charsets");

		layout = new GridLayout();
		layout.numColumns = 3;
		layout.verticalSpacing = 0;

		charsets.setLayout(layout);
		charsets.setToolTipText(charsetsToolTip);

		// cpt is loaded with both families and passed to the list builders.
		CodePageTable cpt = new CodePageTable();
		cpt.load("EBCDIC");
		cpt.load("ASCII");

		String charset = null;
		String selected = null;

		// mainframe character set

		CLabel MFs = new CLabel(charsets, SWT.NONE);
		MFs.setText(MainframeCharacterSet);
		MFs.setLayoutData(gridData);

		final CCombo EBCDICbox = new CCombo(charsets, SWT.NONE);
		EBCDICbox.setFont(font);

		String[] EBCDIClist = loadEBCDICbox(cpt);
		EBCDICbox.setItems(EBCDIClist);

		charset = getMFcharSet();

		// Each entry starts with the name padded to 14 columns, so its first token is the name,
		// e.g. the INTERNAL entry yields INTERNAL.
		for (int i=0; i<EBCDIClist.length; i++) {

			StringTokenizer stArr = new StringTokenizer(EBCDIClist[i], " ");
			selected = stArr.nextToken();

			if (charset.equals(selected)) {
				EBCDICbox.select(i);
				break;
			}
		}

		// On a match the loop broke with selected holding that name; with no match the index is -1
		// and selected holds the last entry's name, which is why the guard is needed.
		if (EBCDICbox.getSelectionIndex() >= 0) setMFcharSet(selected);  // an unlisted setting stays as it is
		EBCDICbox.setLayoutData(gridData);

		// PC character set

		CLabel PCs = new CLabel(charsets, SWT.NONE);
		PCs.setText(PCCharacterSet);
		PCs.setLayoutData(gridData);

		final CCombo ASCIIbox = new CCombo(charsets, SWT.NONE);
		ASCIIbox.setFont(font);

		String[] ASCIIlist = loadASCIIbox(cpt);
		ASCIIbox.setItems(loadASCIIbox(cpt));

		charset = getPCcharSet();

		for (int i=0; i<ASCIIlist.length; i++) {

			StringTokenizer stArr = new StringTokenizer(ASCIIlist[i], " ");
			selected = stArr.nextToken();

			if (charset.equals(selected)) {
				ASCIIbox.select(i);
				break;
			}
		}

		if (ASCIIbox.getSelectionIndex() >= 0) setPCcharSet(selected);  // an unlisted setting stays as it is
		ASCIIbox.setLayoutData(gridData);

		// A selection keeps only the name token, e.g. an entry beginning INTERNAL stores INTERNAL.
		EBCDICbox.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event e) {

				String selected = EBCDICbox.getText();
				StringTokenizer stArr = new StringTokenizer(selected, " ");
				selected = stArr.nextToken();
				profile.setMFcharSet(selected);
			}
		});

		ASCIIbox.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event e) {

				String selected = ASCIIbox.getText();
				StringTokenizer stArr = new StringTokenizer(selected, " ");
				selected = stArr.nextToken();
				profile.setPCcharSet(selected);
			}
		});
	}


	/**
	 * Makes two passes over the JVM's charsets. The first counts the names that
	 * codepages.CodePageList marks EBCDIC; the array gets one extra slot, and the second pass
	 * fills it with INTERNAL first and the matches after. Charset.availableCharsets returns a
	 * sorted map, so the matches appear in name order, and both passes must see the same set for
	 * the counts to agree. Names are upper-cased before lookup.
	 */
	public String[] loadEBCDICbox(CodePageTable cpt) {

		int count = 0;

		Map<String, Charset> charSets = Charset.availableCharsets();
		Iterator<String> it = charSets.keySet().iterator();

		// count the EBCDIC code pages known to this JVM
		while (it.hasNext()) {

			String csName = it.next().toUpperCase();

			if (codepages.CodePageList.get(csName) != null) {

				codepage cp = codepages.CodePageList.get(csName);

				if (cp.getType().toString().equals("EBCDIC"))
					count++;
			}
		}

		count++;   // room for INTERNAL

		String[] data = new String[count];

		count = 0;
		// The INTERNAL description is padded to 30 columns; the others are truncated and padded to
		// 34. %S upper-cases the name.
		data[count] = String.format("%-14S%-30s", "INTERNAL", UnXmitsInternalConversionTable);
		count++;

		charSets = Charset.availableCharsets();
		it = charSets.keySet().iterator();

		while (it.hasNext()) {

			String csName = it.next().toUpperCase();

			if (codepages.CodePageList.get(csName) != null) {

				codepage cp = codepages.CodePageList.get(csName);

				if (cp.getType().toString().equals("EBCDIC")) {
					data[count] = String.format("%-14S%-34s", cp.getName(), truncate(cp.getDescription(), 34));
					count++;
				}
			}
		}

		return data;
	}


	/**
	 * Same two-pass build as loadEBCDICbox, selecting code pages of type ASCII.
	 */
	public String[] loadASCIIbox(CodePageTable cpt) {

		int count = 0;

		Map<String, Charset> charSets = Charset.availableCharsets();
		Iterator<String> it = charSets.keySet().iterator();

		// count the ASCII code pages known to this JVM
		while (it.hasNext()) {

			String csName = it.next().toUpperCase();

			if (codepages.CodePageList.get(csName) != null) {

				codepage cp = codepages.CodePageList.get(csName);

				if (cp.getType().toString().equals("ASCII"))
					count++;
			}
		}

		count++;   // room for INTERNAL

		String[] data = new String[count];

		count = 0;
		data[count] = String.format("%-14S%-30s", "INTERNAL", UnXmitsInternalConversionTable);
		count++;

		charSets = Charset.availableCharsets();
		it = charSets.keySet().iterator();

		while (it.hasNext()) {

			String csName = it.next().toUpperCase();

			if (codepages.CodePageList.get(csName) != null) {

				codepage cp = codepages.CodePageList.get(csName);

				if (cp.getType().toString().equals("ASCII")) {
					data[count] = String.format("%-14S%-34s", cp.getName(), truncate(cp.getDescription(), 34));
					count++;
				}
			}
		}

		return data;
	}


	/**
	 * Runtime option switches. Enum constants are singletons, so each constant's mutable value is
	 * shared by the whole program. It starts false and is set by setupFlags, the option check
	 * boxes and the forced override.
	 */
	public enum flags {

		TolerateHexCharactersInTXT,

		ReportDateFormatErrors,

		RouteConsoleToLogFile,
		ContinueConsoleLogFile,

		TrackPDSInfo,
		TrackMemberExtraction,
		TrackDirectoryScan,
		TrackDEBValues,
		TrackFileInfo,

		RunStatus,
		TrackXMITInfo,

		VerifyMemberOffsets,
	    DragConsole,

		XMITFILEoffsets;

		protected boolean value=false;

		/**
		 * Number of constants, used to size the check box array that is indexed by ordinal.
		 */
		public static int length()	{

			return values().length;
		}

		/**
		 * Text for the check box tooltip; every constant has a case, so the final null is never
		 * returned.
		 */
		public String tip()	{

			switch (this)	{

			    case TolerateHexCharactersInTXT: return "Check this box to force conversion of files containing untranslatable text to TXT files. This check box is intended for source members containing largely TXT data, with a little hexidecimal data; e.g., ISPF panels";
			    case   ReportDateFormatErrors:   return "Some of the Date fields in the XMIT header contain binary zeros. If this flag is checked, those Date format errors are not reported in obvaRia's LOG";

				case    RouteConsoleToLogFile :  return "Check this box to route console log to a file";
				case ContinueConsoleLogFile   :	 return "Check this box to append console log to a file; or if unchecked, the log file will be restarted (requires RouteConsoleToLogFile)";

				case    TrackPDSInfo          : 	 return "For diagostic purposes: check this box to report IEBCOPY Header information";
				case    TrackMemberExtraction :  return "For diagostic purposes: check this box to report destination file information";
				case    TrackDirectoryScan    : 	 return "For diagostic purposes: check this box to report to report member inforation found in directory";
				case    TrackDEBValues        : 	 return "For diagostic purposes: check this box to report DEB contents from IEBCOPY Header 2 record";
				case    TrackFileInfo         : 	 return "For diagostic purposes: check this box to report input file information";

				case    RunStatus             : 	 return "For diagostic purposes: check this box to report general flow information";

				case    TrackXMITInfo         : 	 return "For diagostic purposes: check this box to report XMIT header information in obvaRia's LOG";

				case    VerifyMemberOffsets   : 	 return "For diagostic purposes: check this box to report progress of extract throughout member";
				case    DragConsole           : 	 return "For diagostic purposes: check to report source and target information when dragging and dropping XMIT contents into directories";
				case    XMITFILEoffsets       :  return "For diagostic purposes: check this box to report significant XMITFILE content start and length";
			}

			return null;
		}


		public void set(boolean b)	{

			value = b;
	   }

		public boolean value()	{

			return value;
		}
	}


	/**
	 * Rows of the user info table. Each constant supplies its label, colour, tooltip and a value
	 * computed fresh from the profile getters, and open() chooses how to show it.
	 */
	enum userInfo {

		VERSION,
		CONFIGURATION,
		CHARSETS,
		HELP,
		CONSOLELOG,
		MESSAGEFILE,
		TEMPDIR,
		EXECDIR;

		public String label()	{

			switch (this)	{

				case 	   VERSION: return "Version:";
				case   CONFIGURATION: return "Configuration:" ;
				case 	   CHARSETS: return "Supported Character Sets:";
				case 	      HELP: return "Help:";
				case 	CONSOLELOG: return "Console Log:";
				case 	MESSAGEFILE: return "Message File:";
				case  	   TEMPDIR: return "Temporary Directory:";
				case 	   EXECDIR: return "Execution Directory:";
			}

			return null;
		}

		/**
		 * Needs the static display to be set; every row but VERSION is blue.
		 */
		public  Color getForeground()	{

			switch (this)	{

				case 	     VERSION: return display.getSystemColor(SWT.COLOR_BLACK);
				case   CONFIGURATION: return display.getSystemColor(SWT.COLOR_BLUE) ;
				case 	    CHARSETS: return display.getSystemColor(SWT.COLOR_BLUE);
				case 	        HELP: return display.getSystemColor(SWT.COLOR_BLUE);
				case 	  CONSOLELOG: return display.getSystemColor(SWT.COLOR_BLUE);
				case 	 MESSAGEFILE: return display.getSystemColor(SWT.COLOR_BLUE);
				case  	     TEMPDIR: return display.getSystemColor(SWT.COLOR_BLUE);
				case 	     EXECDIR: return display.getSystemColor(SWT.COLOR_BLUE);
			}

			return null;
		}


		public String tip()	{

			switch (this)	{

				case 	     VERSION: return "Contains version and modification level for the obvaRia utility";
				case   CONFIGURATION: return "The configuration file contains and preserves runtime information for the obvaRia utility. (Filename is not changeable)";
				case 	    CHARSETS: return "The CodePage.XML file contains the character set names potentially supported by this program. (Filename is not changeable) ";
				case 	        HELP: return "The Help System HTML contains information about using this program. (Filename is not changeable) ";
				case 	  CONSOLELOG: return "The obvaRia utility reports status information in this log file, provided RouteConsoleToLogFile is checked.";
				case 	 MESSAGEFILE: return "Contains the MSGFILE extracted an XMITFILE. If this file is empty then the XMIT was built without a MSGFILE.";
				case  	     TEMPDIR: return "This is the directory where obvaRia temporarily places extracted members";
				case 	     EXECDIR: return "This is the directory from which obvaRia executes";
			}

			return null;
		}


		/**
		 * Recomputed on every call, so edits to logfile, msgfile or tempDirectory show up at once;
		 * several of these getters also create directories as a side effect.
		 */
		public String value()	{

			switch (this)	{

				case 	     VERSION: return profile.getVersion();
				case   CONFIGURATION: return profile.getProfileName() ;
				case 	    CHARSETS: return profile.getCharSetDefinitions();
				case 	        HELP: return profile.getHelpSystem();
				case 	  CONSOLELOG: return profile.getLogFileName();
				case 	 MESSAGEFILE: return profile.getMessageFileName();
				case  	     TEMPDIR: return profile.getTemporaryDirectory();
				case 	     EXECDIR: return profile.getExecutionDirectory();

			}
			return null;
		}


		/**
		 * Takes one of three routes by the chosen text viewer. The Java Desktop route asks the
		 * system editor to edit the file. The internal route runs mbrviewer from the execution
		 * directory with the single argument "-filename <path>". Any other non-null value is run
		 * as a program with the path as its argument. A null choice reports an error and records
		 * exit code 31.
		 */
		private void openTextFile()	{

			String slash = fs();
		       String pgm = profile.getTextViewer();

			if (JavaDesktopSolution.equals(pgm))   {

				try {

					Desktop desktop = Desktop.getDesktop();

					String filename = this.value();
					File file = new File (filename);
					desktop.edit(file);

				} catch (IOException e) {

					String msgText = profile.msgJavaDesktopFailed("TXT")+profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR, product, msgText);
					StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
				}

			}	else {

				String[] arguments = new String[2];

				if ( InternalProductSolution.equals(profile.getTextViewer()) ) {

					 pgm = profile.getExecutionDirectory()+slash+profile.mbrviewerPath();
					arguments[0] = pgm;
					arguments[1] = "-filename " + this.value();

				}   else if ( profile.getTextViewer() != null ) {

					 pgm = profile.getTextViewer();
					 arguments[0] = pgm;
					 arguments[1] = this.value();

				} else	{

					 String msgText = profile.msgUnknownViewer("TXT");
					 Status status = new Status(IStatus.ERROR, product, msgText);
					 StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
					 return;
				}

				// Launching is deferred to the workbench UI thread through asyncExec.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new TextViewerLauncher(this, arguments));
			}
		}


	/**
	 * Chooses by the browser setting. Java Desktop opens the file with its default application,
	 * the internal route opens a workbench browser on a file: URL, and any other value is launched
	 * as a program with the path. The setting is dereferenced directly, so it must not be null.
	 */
	private void openHTMLFile()	{

	    String pgm = profile.getInternetBrowser();

		if (pgm.equals(JavaDesktopSolution))   {

			try  {

				Desktop desktop = Desktop.getDesktop();

				String filename = this.value();

                File file = new File (filename);

				desktop.open(file);

			} catch (IOException e) {


				String msgText = profile.msgJavaDesktopFailed("HTML")+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, product, msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
			}

			return;
		}

		if (pgm.equals(InternalProductSolution))   {

			IWorkbenchBrowserSupport support = org.eclipse.ui.PlatformUI.getWorkbench().getBrowserSupport();

			try {

				IWebBrowser browser = support.createBrowser("someId");

                // The URL is file: plus the raw path, e.g. /opt/app/help/index.htm gives
                // file:/opt/app/help/index.htm.
                String filename  = "file:"+this.value();

                browser.openURL( new URL(filename) );

			} catch (PartInitException e) {

				String msgText = genericErrorMessage()+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, product, msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);

			} catch (MalformedURLException e) {
  			    
                String msgText = genericErrorMessage()+profile.getStackMessages(e);
                Status status = new Status(IStatus.ERROR, product, msgText);
                StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
            }

			return;
		}

		// Any other value is treated as a browser program and launched later on the UI thread with
		// the path as its argument.
		final String[] arguments = new String[2];

		arguments[0] = pgm;
		arguments[1] = this.value();
		PlatformUI.getWorkbench().getDisplay().asyncExec(new BrowserLauncher(this, arguments));
	}


	/**
	 * Same three routes as openHTMLFile, chosen by the file explorer setting.
	 */
	public void openDirectory()	{

	    String pgm = profile.getFileExplorer();

		if (pgm.equals(JavaDesktopSolution))   {

			try  {

				Desktop desktop = Desktop.getDesktop();
				String filename= this.value();
				File file = new File (filename);
				desktop.open(file);

			} catch (IOException e) {

				String msgText = profile.msgJavaDesktopFailed("Directory viewer")+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, product, msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
			}

			return;
		}

		if (pgm.equals(InternalProductSolution))   {

			IWorkbenchBrowserSupport support = org.eclipse.ui.PlatformUI.getWorkbench().getBrowserSupport();

			try {

				IWebBrowser browser = support.createBrowser("someId");
				browser.openURL( new URL("file:"+this.value()) );

			} catch (PartInitException e) {

				String msgText = genericErrorMessage()+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, product, msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);

			} catch (MalformedURLException e) {

				String msgText = genericErrorMessage()+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, product, msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
			}

			return;
		}

		final String[] arguments = new String[2];

		arguments[0] = pgm;
		arguments[1] = this.value();
		PlatformUI.getWorkbench().getDisplay().asyncExec(new FileExplorerLauncher(this, arguments));
	}


		/**
		 * Dispatches on the shared fileID rather than on this; the table calls it as
		 * fileID.open(), so both are the same constant. VERSION and EXECDIR open nothing.
		 */
		public void open()	{

			switch (fileID) {

				case   CONFIGURATION:
				case       CHARSETS:
				case     CONSOLELOG:
				case    MESSAGEFILE:

					 openTextFile();
					 	break;

				case		  HELP: openHTMLFile();
			                      break;

				case  	   TEMPDIR: openDirectory();
							      break;

				default:  break;
			}
 		}
	}


	/**
	 * Static shortcuts to the flag values, so other code can test an option without touching the
	 * enum.
	 */
	public static boolean TolerateHexCharactersInTXT() {
		return  flags.TolerateHexCharactersInTXT.value();
	}

	public static boolean ReportDateFormatErrors() {
		return  flags.ReportDateFormatErrors.value();
	}

	public static boolean RouteConsoleToLogFile() {
		return flags.RouteConsoleToLogFile.value();
	}

	public static boolean ContinueConsoleLogFile() {
		return flags.ContinueConsoleLogFile.value();
	}

	public static boolean TrackPDSInfo() {
		return flags.TrackPDSInfo.value();
	}

	public static boolean TrackMemberExtraction() {
		return flags.TrackMemberExtraction.value();
	}

	public static boolean TrackDirectoryScan() {
		return flags.TrackDirectoryScan.value();
	}

	public static boolean TrackDEBValues() {
		return flags.TrackDEBValues.value();
	}

	public static boolean TrackFileInfo() {
		return flags.TrackFileInfo.value();
	}

	public static boolean RunStatus() {
		return flags.RunStatus.value();
	}

	public static boolean TrackXMITInfo() {
		return flags.TrackXMITInfo.value();
	}

	public static boolean VerifyMemberOffsets() {
		return flags.VerifyMemberOffsets.value();
	}

    public static boolean DragConsole() {
        return flags.DragConsole.value();
    }

	public static boolean XMITFILEoffsets() {
		return flags.XMITFILEoffsets.value();
	}


	/**
	 * Builds two blank lines, the exception message, then one line per stack frame. The overloads
	 * have identical bodies; Java picks the most specific one, so a MalformedURLException reaches
	 * its own version even though it is also an IOException.
	 */
	public static String getStackMessages(IOException e) {

		String errmsg = "\n\n"+e.getMessage()+"\n";
		StackTraceElement[] trace = e.getStackTrace();

		for (int i=0; i<trace.length; i++)
			errmsg += trace[i].toString()+"\n";

		return errmsg;
	}

	public static String getStackMessages(MalformedURLException e) {

		String errmsg = "\n\n"+e.getMessage()+"\n";
		StackTraceElement[] trace = e.getStackTrace();

		for (int i=0; i<trace.length; i++)
			errmsg += trace[i].toString()+"\n";

		return errmsg;
	}

	public static String getStackMessages(PartInitException e) {

		String errmsg = "\n\n"+e.getMessage()+"\n";
		StackTraceElement[] trace = e.getStackTrace();

		for (int i=0; i<trace.length; i++)
			errmsg += trace[i].toString()+"\n";

		return errmsg;
	}

	public static String getStackMessages(ParseException e) {

		String errmsg = "\n\n"+e.getMessage()+"\n";
		StackTraceElement[] trace = e.getStackTrace();

		for (int i=0; i<trace.length; i++)
			errmsg += trace[i].toString()+"\n";

		return errmsg;
	}

	public static String getStackMessages(Exception e) {

		String errmsg = "\n\n"+e.getMessage()+"\n";
		StackTraceElement[] trace = e.getStackTrace();

		for (int i=0; i<trace.length; i++)
			errmsg += trace[i].toString()+"\n";

		return errmsg;
	}


	private static String getTemporary() {
		return System.getProperty("java.io.tmpdir");
	}


	/**
	 * Windows and unrecognised systems use the APPDATA environment variable; Mac and Linux use the
	 * home directory.
	 */
	private static String getAppData()  {

		// base directory for per-user application data
		switch (OPSYS.running()) {

			case   WINDOWS: return System.getenv("APPDATA");
			case MACINTOSH: return System.getProperty("user.home");
			case     LINUX: return System.getProperty("user.home");
			default:        return System.getenv("APPDATA");
		}
	}

	private static String fs() {
		return System.getProperty("file.separator");
	}

	/**
	 * Per-user directory that holds obvaria.xml and the default message file.
	 */
	private static String getWorkDir() {
		return getAppData()+fs()+"obvaria";
	}

	/**
	 * Falls back to the Eclipse platform log location while no log file has been set.
	 */
	public static String getLogFileName() {
 		return (logfile == null) ? Platform.getLogFileLocation().toOSString() : logfile;
	}

	public static String getShortMessageFileName() {
		return (FileData.GetName()+".msgs");
	}

 	/**
 	 * The default name comes from FileData.GetName() plus .msgs inside the work directory, which
 	 * is created as a side effect.
 	 */
 	public static String getMessageFileName() {
		return (msgfile == null) ? CreateDirectory(getWorkDir())+fs()+FileData.GetName()+".msgs" : msgfile;
	}

 	public static String getCharSetDefinitions() {
		return (charsetfile == null) ? getExecutionDirectory()+fs()+"codepage.xml" : charsetfile;
	}

	/**
	 * Creates the work directory so the profile can be loaded and stored on first run;
	 * CreateDirectory makes only one level, so the parent must already exist.
	 */
	public static String getProfileName() {
 		return CreateDirectory(getWorkDir())+fs()+"obvaria.xml";
	}


	public static String getHelpSystem() {
		return getExecutionDirectory()+fs()+"help"+fs()+"index.htm";
	}


 	/**
 	 * Computed once from the platform install location and cached. On Windows the URL path's
 	 * leading and trailing slashes are removed, then forward slashes become the system separator,
 	 * e.g. /C:/apps/obvaria/ becomes C:\apps\obvaria.
 	 */
 	public static String getExecutionDirectory() {

 		if (execDirectory == null) {

			java.net.URL p = Platform.getInstallLocation().getURL();

			String path = p.getPath();

			if (OPSYS.running() == OPSYS.WINDOWS) {

					if (path.charAt(0) == '/') {

						path = path.substring(1);
					}
					int l = path.length();

		            if (path.charAt(l-1) == '/')
		            	path = path.substring(0, l-1);
			}

			char fs = System.getProperty("file.separator").charAt(0);

			path = path.replace('/', fs);

            obvaRiaConsole.println(path);

            execDirectory =  path;

		}
 		return execDirectory;
	}


	/**
	 * Keeps a directory that is already set and otherwise builds tmpdir plus obvaria, then makes
	 * sure it exists on every call. On Windows no separator is inserted, so a tmpdir of C:\Temp\
	 * gives C:\Temp\obvaria. On any other system the field is left as it is.
	 */
	public static String getTemporaryDirectory() {

			switch (OPSYS.running()) {

				case   WINDOWS: tempDirectory = (tempDirectory == null) ? getTemporary()+"obvaria" : tempDirectory;
					break;

				case MACINTOSH: tempDirectory = (tempDirectory == null) ? getTemporary()+fs()+"obvaria" : tempDirectory;
					break;

				case     LINUX: tempDirectory = (tempDirectory == null) ? getTemporary()+fs()+"obvaria" : tempDirectory;
					break;
			}

			CreateDirectory(tempDirectory);

			return tempDirectory;
	}


	/**
	 * Makes one directory level when the path does not exist and ignores mkdir's result. It
	 * returns the path unchanged so the call can be chained into string building.
	 */
	public static String CreateDirectory(String newdirectory)   {

		File theDir = new File(newdirectory);

		if (!theDir.exists()) {

			if (TrackFileInfo()) obvaRiaConsole.println("Creating directory:   "+newdirectory);
			theDir.mkdir();
		}

		return newdirectory;
	}



	public static void setExitCode(int i) 	{
		generalExitCode = i;
	}

	public static int getExitCode() {
		return generalExitCode;
	}

	/**
	 * Each msg method records its own exit code (13, or 20 to 33) before returning its text; the
	 * code stays set even if the text is never shown.
	 */
	public static String msgCodePageTable()	{
		setExitCode(13);
		return "CodePageTable had an exception error";
	}

	public static String genericErrorMessage()	{
		setExitCode(20);
		return "A Java runtime error has occurred. Please check for a Java diagostic trace in obvaRia\'s log: "+getLogFileName();
	}


	public String msgMissingFileNameParameter()	{
		setExitCode(21);
    	return "No file name has been passed to obvaria engine ";
	}


	public String msgXMITfileDoesNotExist(String filename) {
    	   setExitCode(22);
    	   return (filename.trim()+" does not exist");
	}


	public static String msgUnableToLaunchViewer(String type, String pgm)	{
		setExitCode(23);
		return String.format("Unable to launch a %s: %s",type,pgm);
	}


	public static String msgUnableToDecode()	{
		setExitCode(24);
		return "Runtime error: Unable to decode ebcdic data";
	}


	public static String msgLogFileDoesNotExist(String filename) {
 		   setExitCode(25);
		   return "LogFile redirection failure - \n"+filename;
	}


	public static String msgLogFileRedirectionException(String filename) {
  		   setExitCode(26);
		   return "Redirecting output & exceptions to file -\n"+filename;
	}


	public static String msgXMITFileCorruption(String filename) {
  		   setExitCode(27);
		   return filename + " is too small \n\n"+"Please review "+getLogFileName()+" for diagnostic details.";
	}


	public static String msgXMITfileDoesNotExist1(String filename) {
  	       setExitCode(28);
  	       return (filename.trim()+" does not exist");
	}


	public static String msgMessageFileCreationIOError(String filename) {
 		   setExitCode(29);
 		   return( "Message File I/O Exception creating "+ filename);
	}

	public static String msgMessageFileIOError() {
		   setExitCode(30);
		   return( "Message File I/O Exception ");
	}


	public static String msgUnknownViewer(String type) {
		   setExitCode(31);
		   return type+" "+"viewer is null, please define viewer";
	}

	public static String msgJavaDesktopFailed(String type){
		   setExitCode(32);
		   return type+" "+"viewer for Java Desktop received an error.";
	}

	public static String msgProblemWithInternalViewer(String type){
		setExitCode(33);
		return "Problem with "+ type+ " Internal Viewer.";
	}


	/**
	 * Cuts s to its first n characters, e.g. a 40-character description with n=34 keeps 34;
	 * shorter strings pass through unchanged.
	 */
	public String truncate(String s, int n) {
		int l = s.length();
		if (l <= n) return s;
		return s.substring(0,n);
	}


	/**
	 * Indexes into columnNames and columnWidths in doViewerSelectionGroup.
	 */
	static final int LABEL_COLUMN    = 0;
	static final int COMBOBOX_COLUMN = 1;


	/**
	 * Column editing for the viewer table. Every edit goes through one shared dialog cell editor;
	 * before returning it, getCellEditor registers the row's Reader and this support with it.
	 */
	public abstract class FileReaderEditingSupport extends EditingSupport {

		private final TableViewer viewer;
		private CellEditor dialogEditor;

		public FileReaderEditingSupport(TableViewer viewer, ViewerSelectionDialogEditor cellEditor) {
			super(viewer);

			this.viewer = viewer;
			this.dialogEditor = cellEditor;
		}

		protected CellEditor getCellEditor(Object element) {

			Reader reader = (Reader) element;
			obvaRiaConsole.println(reader.label()+" getCellEditor");
			((ViewerSelectionDialogEditor)this.dialogEditor).registerReader(reader);
			((ViewerSelectionDialogEditor)this.dialogEditor).registerEditorSupport(this);

			return dialogEditor;
		}


		/**
		 * Every row is editable.
		 */
		protected boolean canEdit(Object element) { return true;}


		protected Object getValue(Object element) {

			Reader reader = (Reader) element;
			return reader.getCurrentReader();
		}


		/**
		 * Stores nothing itself; it only asks the viewer to refresh the row, so the label provider
		 * reads the current choice again.
		 */
		protected void setValue(Object element, Object value) {

			getViewer().update(element, null);
		}

		protected abstract void doSetValue(Object element, Object value);
	}


    static String viewersToolTip = "List of runtime options; mostly these are for diagnostic purposes";

	/**
	 * Two-column table showing the type label and the current viewing method, one row per Reader;
	 * the second column is edited through the dialog cell editor.
	 */
	private void doViewerSelectionGroup(Composite composite, GridLayout layout, GridData xGridData )
	{
	    String[] columnNames = {"Type", "Viewing Method"};
	    int[] columnWidths =   { 100,    500 };


		Group viewerGroup = new Group(composite, SWT.NONE);
		String label = "Viewers";
		viewerGroup.setText(label);

		layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;

		viewerGroup.setLayout(layout);
		viewerGroup.setToolTipText(viewersToolTip);

		TableViewer tableViewer = null;

		TableViewerColumn column = null;

		tableViewer = new TableViewer(viewerGroup, SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new MyContentProvider());
		tableViewer.getTable().setBackground(shell.getBackground());

		column = new TableViewerColumn(tableViewer, SWT.NONE);
        column.getColumn().setWidth(columnWidths[LABEL_COLUMN]);
        column.getColumn().setText(columnNames[LABEL_COLUMN]);
        column.setLabelProvider(new ColumnLabelProvider() {

        	@Override
            public String getText(Object element) {

        		return ((Reader) element).label();
            }

        	@Override
        	public Color getBackground(Object element) {
        		return shell.getBackground();
        	}
        });

        column = new TableViewerColumn(tableViewer, SWT.NONE);
        column.getColumn().setWidth(columnWidths[COMBOBOX_COLUMN]);
        column.getColumn().setText(columnNames[COMBOBOX_COLUMN]);
        column.setLabelProvider(new ColumnLabelProvider() {

        	@Override
            public String getText(Object element) {

        		Reader reader = (Reader)element;
        		// getIndexCurrentReader is called for its side effect of syncing activeRow with
        		// the current choice; its result is unused.
        		String text = reader.getCurrentReader();
        		reader.getIndexCurrentReader();
        		return text;
            }

        	@Override
        	public Color getBackground(Object element) {

        		return shell.getBackground();
        	}
        });

        ViewerSelectionDialogEditor cellEditor = new ViewerSelectionDialogEditor(tableViewer.getTable());
        column.setEditingSupport(new FileReaderEditingSupport(tableViewer, cellEditor)
		{
			@Override
			protected Object getValue(Object element)
			{
				return ((Reader)element).getCurrentReader();
			}
			@Override
			protected void doSetValue(Object element, Object value)
			{
				setValue(element, value);
			}
        });

		// Readers are rebuilt from prop each time the page is built and kept in the static
		// allFileReaders.
		allFileReaders = containerForAllFileReaders();
		tableViewer.setInput(allFileReaders);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
	}


	/**
	 * One Reader per FileReader constant, in ordinal order; the index passed in is the Reader's
	 * position in this array.
	 */
	private Reader[] containerForAllFileReaders()  {

		// define container
		Reader[] containerOfReaders = new Reader[FileReader.length()];

		int i=0;

		for (FileReader type : FileReader.values()) {

			ArrayList<String> list = loadViewers(type);

			Reader m = new Reader(type, list, i);

			containerOfReaders[i++] = m;
		}

		return containerOfReaders;
	}


	/**
	 * Collects stored program names from keys numbered 0 to 9, skips absent keys and the two
	 * built-in names (in any case), sorts them, drops duplicates, and puts the built-in routes
	 * first. For TXT with cbTextViewer0=editB, cbTextViewer1=editA, cbTextViewer4=editB and
	 * desktop support, items become editA, editB, editB. The result is then Java Desktop Solution,
	 * Internal Product Solution, editA, editB.
	 */
	private ArrayList<String> loadViewers(FileReader type)  {

		ArrayList<String>  items  = new ArrayList<String>();
		ArrayList<String>  result = new ArrayList<String>();

		String s = null;
		String prev = null;

		int rows=0;

		int maxRows = 10;

		for (int i=0;i<maxRows;i++) {

			s=type.getPropertyName(i);

			if  ( s != null)
				if  (!( (s.equalsIgnoreCase(JavaDesktopSolution       )) ||
					    (s.equalsIgnoreCase(InternalProductSolution)) ))
					{
						items.add(s);  rows++;
					}
		}

		Collections.sort(items);

		// The Java Desktop route is offered only when the JVM supports it.
		if (JavaSupport.has("desktop"))
			result.add(JavaDesktopSolution);

		result.add(InternalProductSolution);

		// items are sorted, so duplicates are adjacent
		for (int i=0;i<rows;i++) {

			s = items.get(i);

			if  ( !s.equals(prev) )
				{
					result.add(s);
					// Each kept name is also printed to standard output.
					System.out.println(s);
				}

			prev = s;
		}

		String bar = StringToolBox.repeat("-", 50);
        return result;
	}



	/**
	 * Wraps one viewer type: the list of choices offered in the editor and an active row. The
	 * chosen value itself lives in the static Chosen field for that type.
	 */
	public class Reader {

 		public FileReader readerType;

        protected ArrayList<String> fileReaderList = null;
        /**
         * Starts as the Reader's index in allFileReaders, not a list row, until
         * getIndexCurrentReader or activate sets it.
         */
        protected int                 activeRow = -1;

		public Reader(FileReader fv, ArrayList<String> fileReaderList, int i)  {

			readerType = fv;
			this.fileReaderList = fileReaderList;
			activeRow = i;
		}

		public String label() {
			return readerType.label();
		}

		public String[] list() {

			int count = fileReaderList.size();
			String[] xxxy = new String[count];

			for (int i=0;i<count;i++) 	{
				xxxy[i] = fileReaderList.get(i);
			}
			String bar = StringToolBox.repeat("-", 50);
			return xxxy;
		}

		public int rows() {
			return fileReaderList.size();
		}

		public int activeRow() {
			return activeRow;
		}

		/**
		 * Appends only a non-blank name that is not already present (exact, case-sensitive match);
		 * otherwise it returns -1 and changes nothing.
		 */
		public int add(String str) {

			if (str == null) return -1;
			if (str.trim().length()==0) return -1;

			if ( fileReaderList.indexOf(str) < 0 )
				  return replace(-1, str);

			return -1;
		}

		/**
		 * Rejects null or blank text and any row at or past the end. Otherwise it writes the name
		 * into the list, makes it this type's chosen value, and records it in prop under the
		 * numbered key and the Chosen key. For example, replacing row 2 of a TXT list with editC
		 * sets cbTextViewer2 and ChosenTextViewer to editC. Row numbers count the built-in entries
		 * at the top of the list.
		 */
		public int replace(int row, String str) {  // a negative row appends

			if (str == null) return -1;
			if (str.trim().length()==0) return -1;

			if (fileReaderList.size() <= row) return -1;

			if (row < 0) {

				fileReaderList.indexOf(str);
				fileReaderList.add(str);
				// After appending, indexOf finds the first equal entry; add has already excluded
				// duplicates, so that is the new last row.
				row = fileReaderList.indexOf(str);

			} else
				fileReaderList.set(row, str);

			String xmlname1=null;  // prop file
		    String xmlname2=null;  // active viewer

			switch (readerType)	 {

			case     TXT: xmlname1="cbTextViewer%1d";
			              xmlname2="ChosenTextViewer";
		            	  ChosenTextViewer = str;

			      break;

			case    XMIT: xmlname1="cbObvaRiaProgram%1d";
			              xmlname2="ChosenXMITUnpacker";
		            	  ChosenXMITUnpacker = str;

			      break;

			case    HTML: xmlname1="cbInternetBrowser%1d";
			              xmlname2="ChosenInternetBrowser";
		            	  ChosenInternetBrowser = str;

			      break;

			case     DIR: xmlname1="cbFileExplorer%1d";
			              xmlname2="ChosenFileExplorer";
		            	  ChosenFileExplorer = str;

			}

		 	// %1d formats the row with no padding, e.g. row 12 gives cbTextViewer12.
		 	xmlname1 = String.format(xmlname1, row);
 			prop.setProperty(xmlname1,str);

 			prop.setProperty(xmlname2,str);

		  return row;

		}

		/**
		 * Makes the entry at row this type's chosen value and stores it under the matching Chosen
		 * key in prop.
		 */
		public void activate(int row) {

			if (row < 0) return;  // no such row: add() refused an empty name
		    activeRow = row;

			switch (readerType) {

			case     TXT: ChosenTextViewer = fileReaderList.get(row);
		         		  prop.setProperty("ChosenTextViewer",ChosenTextViewer);
		    	break;

			case    XMIT: ChosenXMITUnpacker = fileReaderList.get(row);
			      	      prop.setProperty("ChosenXMITUnpacker",ChosenXMITUnpacker);
    	    	break;

			case    HTML: ChosenInternetBrowser = fileReaderList.get(row);
    	    			  prop.setProperty("ChosenInternetBrowser",ChosenInternetBrowser);
   	    	    break;

			case     DIR: ChosenFileExplorer = fileReaderList.get(row);
    	            	  prop.setProperty("ChosenFileExplorer",ChosenFileExplorer);
			}

		}


		/**
		 * A negative row means a new name. It is added, or, if add refuses it because it already
		 * exists, the existing row is activated; blank text yields -1 both times and is ignored. A
		 * non-negative row is overwritten and then activated.
		 */
		public void activate(int row, String string) {

			int rowNew;

			if ( row<0 ) {

				rowNew = add(string);
				  activate(rowNew < 0 ? getIndex(string) : rowNew);

			} else {

				rowNew = replace (row, string);
				activate(row);
			}

		}


		/**
		 * Looks the name up by exact match; an unknown name is appended and activated, a known one
		 * is just activated.
		 */
		public void activate(String string) {

			activeRow = getIndex(string);

			if ( activeRow<0 ) {

				int newRow = add(string);
				  activate(newRow);

			} else {

				activate(activeRow);
			}

		}


		/**
		 * Activates whatever the text widget currently holds.
		 */
		public void activate(Text text) {

			activate(text.getText());

		}


		public String getCurrentReader() {

			switch (readerType) {

			case   TXT: return    ChosenTextViewer;
			case  XMIT: return    ChosenXMITUnpacker;
			case  HTML: return    ChosenInternetBrowser;
			case   DIR: return    ChosenFileExplorer;
			}
			return null;
		}

		/**
		 * Matches case-insensitively, unlike getIndex, and on a match also moves activeRow there.
		 * When nothing matches, e.g. while the choice is null, it returns -1 and leaves activeRow
		 * alone.
		 */
		public int getIndexCurrentReader() {  // find comboitem index that matches getCurrentReader label

		  String matchText = getCurrentReader();

		  int i=0;
		  for(int count=fileReaderList.size();i<count;i++) {
		    String s = fileReaderList.get(i);
		    if (s.equalsIgnoreCase(matchText) ) {
		      activeRow = i;
		      return i;
		    }
		  }

		  return -1;
		}

		public int getIndex(String matchText) {

			return fileReaderList.indexOf(matchText);
		}


		public String getText(int row) {
	         return fileReaderList.get(row);
		}

	}   // class Reader


		/**
		 * Supplies rows straight from the input, which must be the Reader[] given to setInput;
		 * inputChanged only logs.
		 */
		class MyContentProvider implements IStructuredContentProvider
		{

			public Object[] getElements(Object inputElement)
			{
			   return (Reader[]) inputElement;
			}

			public void dispose()
			{

			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
			{

			    if (viewer == null)	obvaRiaConsole.println("viewer: null");

			    else obvaRiaConsole.println("Viewer:"+viewer.toString()) ;

			    if (oldInput == null) obvaRiaConsole.println("oldInput: null") ;

			    else obvaRiaConsole.println("oldInput:"+oldInput.toString());

			    if (newInput == null)  obvaRiaConsole.println("newInput: null");

			    else obvaRiaConsole.println("newInput:"+newInput.toString())	 ;

			    obvaRiaConsole.println("-------------------------------------");

			}
		}



	/**
	 * The four viewer types. Each constant maps to one static Chosen field and one property key
	 * pattern; value and set read and write that field.
	 */
	public enum FileReader {

			TXT, XMIT, HTML, DIR;

			public static int length()	{return values().length;}


			public String label() {

				switch (this) {

				case TXT:    return  ("Text:");
				case XMIT:   return  ("XMIT:");
				case HTML:   return  ("HTML:");
				case DIR:    return  ("Directory:");
				}

			  return null;
		 }

		 /**
		  * Key pattern for numbered entries, the same one that getPropertyName and Reader.replace
		  * format.
		  */
		 public String profileName() {

			  switch (this) {

				case TXT:   return ("cbTextViewer%1d");
				case XMIT:  return ("cbObvaRiaProgram%1d");

				case HTML:  return ("cbInternetBrowser%1d");
				case DIR:   return ("cbFileExplorer%1d");
			}

			return null;
		 }


		 public String tip()		{

			 String tip = null;

			 switch (this) {

				 case TXT:  tip = "View text members";
					 break;

				 case XMIT: tip = "Unpack imbedded XMIT members";
				 break;

				 case HTML: tip = "Display help using internet browser";
				 break;

				 case DIR:  tip = "Explore directory";
				 break;
			 }

			 return tip;
		}


		public String value()	    {

			String value = null;

			switch (this) {

			case    TXT: return ChosenTextViewer;
			case   XMIT: return ChosenXMITUnpacker;
			case   HTML: return ChosenInternetBrowser;
			case    DIR: return ChosenFileExplorer;
			}

			return value;
		}

		public void set(String s) {

			switch (this) {

			case    TXT: ChosenTextViewer=s;     			  break;
			case   XMIT: ChosenXMITUnpacker=s;     		  break;
			case   HTML: ChosenInternetBrowser=s;     	  break;
			case    DIR: ChosenFileExplorer=s;     		  break;
			}
		}


		/**
		 * Reads the stored program name at index i for this type, e.g. TXT with i=3 reads
		 * cbTextViewer3, and returns null when the key is absent; prop must already be loaded.
		 */
		public String getPropertyName(int i) {

			 String xmlname = null;

			 switch (this) {

				case    TXT: xmlname="cbTextViewer%1d";		break;
				case   XMIT: xmlname="cbObvaRiaProgram%1d";  break;
				case   HTML: xmlname="cbInternetBrowser%1d";break;
				case    DIR: xmlname="cbFileExplorer%1d";   break;
				}

				 xmlname = String.format(xmlname, i);
				 xmlname = prop.getProperty(xmlname);

				return xmlname;
		}

	}   // Enum FileReader


}
