/*
 * Keeps the engine's user settings in static fields backed by one XML Properties file in a
 * per-user work directory, and builds the settings page that edits them. The constructor resolves
 * the install directory and loads the profile. It then fills file extensions, runtime flags,
 * window geometry, charsets, file locations and viewer choices in that order, and done() reads the
 * shell state and writes everything back to the same file. The page builders create four groups
 * whose listeners write straight into those static fields, the shared Properties object and the
 * flags constants, so edits take effect at once but are saved only by done(). The nested enums tie
 * each row, checkbox or viewer type to its label, property key and action, Reader objects hold
 * each file type's candidate viewers, and the message helpers return text while setting the exit
 * code as a side effect. setShell and setDisplay must be called before the page is built or done()
 * runs, since both read shell and display.
 */
package obvaria.engine;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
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

/**
 * Nearly all state here is static, so every instance and every nested type shares it, and
 * constructing a second instance reloads the profile and overwrites the values the first one
 * loaded or the user edited.
 */
public class profile {
	
	/**
	 * Supplies the background colour for the settings tables and the window state that done()
	 * saves; it must be set through setShell before either is used.
	 */
	public static Shell 			shell   = null; 
	public static Display			display	= null;
	public static Table				table	= null;
	/**
	 * The single in-place editor of the User Info table; a new Text is created on each row
	 * mouse-down and disposed on focus-out or Escape, and the table and text listeners reach it
	 * through this field.
	 */
	public static Text				text	= null;
	
	/**
	 * The loaded profile, shared by the setup methods, done(), FileReader.getPropertyName and the
	 * Reader methods, which write viewer choices into it as soon as the user makes them; it stays
	 * null until the constructor runs.
	 */
	private static Properties 		prop	= null;
	/**
	 * Filled by setupExtensions and read by getExtensions and done(); both of those require the
	 * constructor to have run first.
	 */
	private	static String[]			xmitExtensions = null; 
	private static String			activeFile		= null;
	private static String			profileName		= null;
	private static String			tempDirectory	= null;
	/**
	 * Cache for getExecutionDirectory; once set, the install location is not resolved again.
	 */
	private static String			execDirectory	= null;
	private static String			charsetfile		= null;
	private static String			logfile			= null;
	private static String			msgfile			= null;
	private static String			commandString	= null;
	private static String			commandLocation	= null;
	
	public static Directory         directory = null;
	
	/**
	 * Window geometry as loaded from the profile; done() saves the live shell bounds rather than
	 * these values.
	 */
	private static int				HowWide = 0;
	private static int				HowTall	= 0;
	private static int				LeftPosition = 0;
	private static int				TopPosition = 0;
	/**
	 * The User Info row chosen by the last mouse-down that created an editor; null until then, and
	 * the text, key and double-click handlers all act on this row.
	 */
	private static userInfo			fileID	= null;

    /**
     * Minimized is consulted only by done(), to skip saving geometry while the window is
     * iconified.
     */
    private static boolean 			Maximized = false;
    private static boolean 			Minimized = false;

    /**
     * Changed and read only through the setter and query pairs below; nothing else in this class
     * touches them.
     */
    private static boolean			XMITmessagesDataExists = false;
    private static boolean			IEBCOPYheaderExists	= false;
    
    // exit code set by the message functions
    protected static int			generalExitCode = 0;
    
    /**
     * INTERNAL matches the first entry of both charset combo lists, the conversion table built
     * into the program, so it is what the combos select when the profile has no dialect keys.
     */
    private static String			defaultPCDialect = "INTERNAL";
    private static String			defaultMainframeDialect = "INTERNAL";
    private static String			PCcharSet = "INTERNAL";
    private static String			MFcharSet = "INTERNAL";

    /**
     * Used as the plugin identifier of every Status sent to the StatusManager.
     */
    public static String			product = "obvaria.engine";
    private static String			version = "1.1.3";
    
    protected static PDSTYPE		pdstype = null;
    protected static RECFM			recfm	= null;
    
    protected static boolean		gate	= true;
    
    /**
     * Built by doViewerSelectionGroup, one Reader per FileReader constant in declaration order,
     * and used as the viewer table's input.
     */
    public static Reader[]          allFileReaders = null;

    /**
     * Each holds either one of the two solution labels below or a program command, and the
     * userInfo open methods compare it with those labels to choose how to launch a file.
     */
    public static String            ChosenTextViewer = null;
    public static String            ChosenXMITUnpacker = null;
    public static String            ChosenFileExplorer = null;
    public static String            ChosenInternetBrowser = null;
    
    static final int 				LABEL_COLUMN = 0;
    static final int 				COMBOBOX_COLUMN = 1;
    
    /**
     * Used only when the profile holds no FileExtension keys.
     */
    private static String[] defaultExtensions = new String[] {
        	"*.XMI", "*.XMT", "*.XMIT", "*.XMITFILE"
    };
    
    /**
     * These texts are shown in the viewer lists, saved in the profile and compared with equals
     * when launching, so changing them makes saved choices stop matching.
     */
    static String					JavaDesktopSolution    = "Java Desktop Solution";
    static String					InternalProductSolution = "Internal Product Solution";
    
    static String					ownerInfoToolTip = "Double Click item in this  to view, single click and overtype items to change filenames"; 
    static String					optionsToolTip   = "List of runtime options; mostly these are for diagnostic purposes";
    static String					charsetsToolTip  = "Recommended charsets are INTERNAL for both mainframe and PC, these mimic IBM1047 (EBCDIC) and WINDOWS-1252 (ASCII)";
    static String					UnXmitsInternalConversionTable = "ObvaRia's Internal Conversion Table"; 
    static String					MainframeCharacterSet = "Mainframe Character Set";
    static String					PCCharacterSet = "PC Character Set";
    static String					viewersToolTip   = "List of runtime options; mostly these are for diagnostic purposes";
    
    //
    // Runtime option flags
    // 
    public static boolean									TolerateHexCharactersInTXT() { return flags.TolerateHexCharactersInTXT.value();	}
    /**
     * Each accessor returns the current value of the flags constant of the same name, which
     * setupFlags loads from the profile and the option checkboxes change at run time.
     */
    public static boolean									ReportDateFormatErrors()	{ return flags.ReportDateFormatErrors.value();	}
    public static boolean 									RouteConsoleToLogFile()  	{ return flags.RouteConsoleToLogFile.value(); 	}
    public static boolean 									ContinueConsoleLogFile() 	{ return flags.ContinueConsoleLogFile.value();	}
    public static boolean 									TrackPDSInfo()				{ return flags.TrackPDSInfo.value();			}
    public static boolean 									TrackMemberExtraction() 	{ return flags.TrackMemberExtraction.value();	}
    public static boolean 									TrackDirectoryScan() 	    { return flags.TrackDirectoryScan.value();		}
    public static boolean 									TrackDEBValues() 		    { return flags.TrackDEBValues.value();			}
    public static boolean 									TrackFileInfo() 			{ return flags.TrackFileInfo.value();			}
    public static boolean 									RunStatus() 				{ return flags.RunStatus.value();				}
    public static boolean 									TrackXMITInfo() 			{ return flags.TrackXMITInfo.value();			}
    public static boolean 									VerifyMemberOffsets()    	{ return flags.VerifyMemberOffsets.value();		}
    public static boolean 									DragConsole()    			{ return flags.DragConsole.value();				}
    public static boolean 									XMITFILEoffsets()			{ return flags.XMITFILEoffsets.value();			}

    
    /**
     * Returns s itself when it is no longer than n, otherwise its first n characters; for example
     * truncate("ABCDEF", 4) gives "ABCD". The combo loaders use it to cap descriptions at 34
     * characters.
     */
    public String											truncate(String s, int n)	{
    															int     l = s.length();
    															String  x = null;
    															
    															if (l > n) {
    																x = s.substring(0, n);
    															} else {
    																x = s;
    															}
    															return x;
    														}
    
    public static void 										setRECFM(RECFM r)			{ recfm = r; };
    public static void 										setPDSTYPE(PDSTYPE t)		{ pdstype = t; };
    
	public static void										setShell(Shell s)			{ shell = s; };
	public static void										setDisplay(Display d)		{ display = d; };
	public static void										setTable(Table t)			{ table = t; };
	public static void										setActiveFile(String fn)	{ activeFile = fn; };
	
	/**
	 * Appends the JVM's data model property, giving for example "1.1.3 (64-bit)"; on a JVM without
	 * that property the concatenation yields "null-bit".
	 */
	public static String									getVersion()				{ return version + " (" + System.getProperty("sun.arch.data.model") + "-bit)"; }
	
	
	/**
	 * Returns a path relative to the product directory; Windows and any unrecognised system get
	 * the .exe name, while macOS and Linux get the bare name. openTextFile prefixes it with
	 * getProductDirectory.
	 */
	public static String									mbrviewerPath()			{
																String pf = null;
																switch (OPSYS.running()) {
																case WINDOWS:	pf = "mbrviewer"    + fs() + "mbrviewer.exe"; break;
																case MACINTOSH:
																case LINUX:		pf = "mbrviewer" + fs() + "mbrviewer"; 	break;
																default:		pf = "mbrviewer"    + fs() + "mbrviewer.exe";
																};
																return pf;
															}
	
	/**
	 * Built the same way as mbrviewerPath, for the unpacking program.
	 */
	public static String									unxmitpgmPath()			{
																String pf = null;
																switch (OPSYS.running()) {
																case WINDOWS:	pf = "unxmitpgm"    + fs() + "unxmitpgm.exe"; 	break;
																case MACINTOSH:
																case LINUX:		pf = "unxmitpgm" + fs() + "unxmitpgm"; 		break;
																default:		pf = "unxmitpgm"    + fs() + "unxmitpgm.exe";
																};
																return pf;
															}

	/**
	 * Both selection helpers act on the table registered through setTable and fail if none has
	 * been set.
	 */
	public static void										selectAll()					{ table.selectAll(); };
	public static void										deselectAll()				{ table.deselectAll(); };

	public static Shell 									getShell()					{ return shell; };
	public static Display									getDisplay()				{ return display; };
	public static Table										getTable()					{ return table; };
	public static String									getActiveFile()				{ return activeFile; };
	public static String									getCommandString()			{ return commandString; };
	public static String									getCommandLocation()		{ return commandLocation; };

	public static void										setXMITmessageDataExists(boolean b)		{ XMITmessagesDataExists = b; };
	public static void										setIEBCOPYheaderExists(boolean b) 		{ IEBCOPYheaderExists = b; };

	public static boolean									doesXMITmessageDataExist() 			{ return XMITmessagesDataExists; };
	public static boolean									doesIEBCOPYheaderExist() 				{ return IEBCOPYheaderExists; };

	public static String									getTextViewer()			{ return ChosenTextViewer; };
	public static String									getObvaRiaProgram()		{ return ChosenXMITUnpacker; };
	public static String									getFileExplorer() 		{ return ChosenFileExplorer; };
	public static String									getInternetBrowser() 	{ return ChosenInternetBrowser; };
	
	public static void										setLeftPosition(int x)	{ LeftPosition = x; }
	public static void										setTopPosition(int y)	{ TopPosition = y; }
	public static void										setHowTall(int h)		{ HowTall = h; }
	public static void										setHowWide(int w)		{ HowWide = w; }

	// Window position getters
	
	public static int										getLeftPosition()			{ return LeftPosition; }
	public static int										getTopPosition()			{ return TopPosition; }
	public static int										getHowTall()				{ return HowTall; }
	public static int										getHowWide()				{ return HowWide; }
    		
	// Maximized
	
	public static void 										setMaximized(boolean m)		{ Maximized = m; };
	public static void 										setMinimized(boolean m)		{ Minimized = m; };

	public static boolean									isMaximized()				{ return Maximized; };

	//
	// charSets
	//
	
	public static void										setMFcharSet(String cs)		{ MFcharSet = cs; }
	public static void										setPCcharSet(String cs)		{ PCcharSet = cs; }
	public static String									getMFcharSet()				{ return MFcharSet; }
	public static String									getPCcharSet()				{ return PCcharSet; }

	/**
	 * Returns two filter entries: all extensions joined by semicolons, then "*.*". With the
	 * defaults the first entry is "*.XMI;*.XMT;*.XMIT;*.XMITFILE". At least one extension must be
	 * present, since element 0 is read unconditionally.
	 */
	public static String[]									getExtensions() 			{
	    															String				extensions = null;
	    															String[]			extensionList = new String[2];
	        														
	    															extensions = xmitExtensions[0];
	    															for (int i = 1; i < xmitExtensions.length; i++)
	    																extensions += ";" + xmitExtensions[i];
	    															extensionList[0] = extensions;
	    															extensionList[1] = "*.*";
	    															return extensionList;
	    														}
	
	/**
	 * getExecutionDirectory runs first to fill its cache, and getProfileName creates the work
	 * directory as a side effect, so the file path exists before loading.
	 */
	public profile() {

							getExecutionDirectory();
		
							profileName = getProfileName();
							pdstype = PDSTYPE.UNKNOWN;
							prop	= new Properties();
	
							// try-with-resources closes the stream. A missing profile is reported
							// like any other failure, which also sets exit code 20, and loading
							// continues with an empty Properties so every setup method falls back
							// to its defaults.
							try (FileInputStream fos = new FileInputStream(profileName)) {	
									    
						    				prop.loadFromXML(fos);
						    
							} catch (FileNotFoundException e) {
						    				String  msgText = genericErrorMessage() + getStackMessages(e);
						    				Status 	status = new Status(IStatus.ERROR, product, msgText);
						    				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
							} catch (IOException e) {
					    				String  msgText = genericErrorMessage() + getStackMessages(e);
					    				Status 	status = new Status(IStatus.ERROR, product, msgText);
					    				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
							}
	
							// These must follow the load because each reads prop; setupFlags also
							// sets the log, charset and temporary locations that the User Info
							// rows later show.
							setupExtensions();
							setupFlags();
							setupViewers();
							return;
	}
	
	/**
	 * Counts keys that begin with FileExtension and are longer than that prefix, then reads
	 * FileExtension0 up to the count minus one. Keys are expected to be numbered from 0 without
	 * gaps, as done() writes them; an index with no property leaves its slot null.
	 */
	public void												setupExtensions()			{
																String              name = null;
																String				value = null;
																int                 nFileExtensions = 0;
																
																
																Enumeration<?> en = prop.propertyNames();
																while(en.hasMoreElements()) {
																	String  key = (String) en.nextElement();
																	if(key.length() > "FileExtension".length()) {
																		if(key.substring(0, "FileExtension".length()).equals("FileExtension")) {
																			nFileExtensions += 1;
																		}
																	}
																}
																// No extension keys in the profile means the four
																// default patterns are copied in instead.
																if(nFileExtensions == 0) {
																	nFileExtensions = defaultExtensions.length;
																	
															        xmitExtensions = new String[nFileExtensions];
																	for(int i = 0; i < nFileExtensions; i++) {
																		value = defaultExtensions[i];
																		xmitExtensions[i] = value;
																	}
																} else {
															        // For example, keys FileExtension0 and
															        // FileExtension1 give a count of 2 and a two-element
															        // array read back in index order.
															        xmitExtensions = new String[nFileExtensions];
																	// Reload each of the file extensions from the property file.
									    							for (int i = 0; i < xmitExtensions.length; i++) {
									    								name = "FileExtension" + Integer.toString(i);
							    										if(name.substring(0, "FileExtension".length()).equals("FileExtension")) {
							        										value = prop.getProperty(name, null);
							        										if (value != null) {
							        											xmitExtensions[i] = value;
							        										}
								    									}
									    							}
																}
														}
	
	/**
	 * Every flag's current value, false unless already set, serves as its default, and
	 * Boolean.parseBoolean turns any stored text other than a case-insensitive "true" into false.
	 * Geometry keys must hold decimal integers, since Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	public void												setupFlags()				{				
																String				name = null;
																String				value = null;
																
								    							// Property keys are the enum constant names, so
								    							// renaming a flags constant makes its saved value be
								    							// ignored.
								    							for (flags f : flags.values()) { 
								    								value = (f.value()) ? "true" : "false";
								    								name = f.name();
								    								f.set(Boolean.parseBoolean(prop.getProperty(name, value))); 
								    							};
				
								    							// define the position of the window
								    							setMinimized(false);
								    							// The window is never restored as minimized; missing
								    							// geometry defaults to a 200 by 200 window at 0,0.
								    							setMaximized(Boolean.parseBoolean( prop.getProperty( "Maximized", "false")) );
								    							setHowTall( Integer.parseInt( prop.getProperty( "HowTall", "200")) );
					    										setHowWide( Integer.parseInt( prop.getProperty("HowWide", "200")) );
								    							setLeftPosition( Integer.parseInt( prop.getProperty( "LeftPosition", "0")) );
								    							setTopPosition( Integer.parseInt( prop.getProperty( "TopPosition", "0")) );
								    							
								    							// restore the charsets and file locations
								    							
								    							setPCcharSet( prop.getProperty( "PC-Dialect", defaultPCDialect ) );
								    							setMFcharSet( prop.getProperty( "MainFrame-Dialect", defaultMainframeDialect ) );
								    							// The defaults are computed before the stored values
								    							// apply: the log defaults to the platform log
								    							// location unless already set, and reading the
								    							// temporary directory default also creates that
								    							// directory.
								    							setLogFile( prop.getProperty( "LogFile", getLogFileName() ) );
								    							setCharSetDefinitions( prop.getProperty( "CharSetFile", getCharSetDefinitions() ) );
								    							setTemporaryDirectory( prop.getProperty( "TempDirectory", getTemporaryDirectory() ) );
								    						}

	/**
	 * Saved choices win whenever the profile has them; otherwise text, directory and HTML viewers
	 * default to the Java desktop when it is supported, and the XMIT unpacker defaults to the
	 * internal solution in both branches.
	 */
	public void												setupViewers()				{
								    							//
								    							// Default to the Java desktop viewers when the desktop is supported
								    							//
	    														
								    							if(JavaSupport.has("desktop")) {
								    								ChosenTextViewer      	= prop.getProperty("ChosenTextViewer",      	JavaDesktopSolution);
								    								ChosenXMITUnpacker    	= prop.getProperty("ChosenXMITUnpacker",    	InternalProductSolution);
								    								ChosenFileExplorer    	= prop.getProperty("ChosenFileExplorer",    	JavaDesktopSolution);
								    								ChosenInternetBrowser 	= prop.getProperty("ChosenInternetBrowser", 	JavaDesktopSolution);
								    							} else {
								    								ChosenTextViewer      	= prop.getProperty("ChosenTextViewer",      	InternalProductSolution);
								    								ChosenXMITUnpacker    	= prop.getProperty("ChosenXMITUnpacker",    	InternalProductSolution);
								    								ChosenFileExplorer    	= prop.getProperty("ChosenFileExplorer",    	InternalProductSolution);
								    								ChosenInternetBrowser 	= prop.getProperty("ChosenInternetBrowser", 	InternalProductSolution);
								    							};
	
	} 
	

	/**
	 * shell must still exist, because its maximized, minimized and bounds state is read first.
	 * Flags, charsets, viewer choices, file locations and extensions are then copied into prop,
	 * and the whole set is written over the profile file.
	 */
	public void												done()						{
																
																String				name = null;
																String				value = null;
																
						    									if (RunStatus() == true)
						    										obvaRiaConsole.println("Profile:Done");
						    	
						    									// Both states are read from the live shell so the
						    									// saved result reflects how the window is at
						    									// shutdown.
						    									setMaximized(shell.getMaximized());
						    	
						    									setMinimized(shell.getMinimized());
						    				
						    									if( isMaximized() ) {
						    										prop.setProperty( "Maximized", Boolean.toString( isMaximized() ) );
						    									}  else {
	    							    	
											    							// A minimized window leaves the previously saved
											    							// position and size in prop untouched and only
											    							// clears Maximized, so the next start restores the
											    							// last normal bounds.
											    							if( Minimized ) {
											    								prop.setProperty( "Maximized", "false");
									    		
											    							}  else {
									    	
											    								// Save the window bounds, at least 200 x 200
												    	
											    								Rectangle r = shell.getBounds();
									    							
											    								int x = r.x;
											    								int y = r.y;
										    							
											    								// Each dimension is raised to at least 200; bounds
											    								// of 150 by 600 are saved as HowWide 200 and HowTall
											    								// 600, while position is saved as is.
											    								int w = (r.width < 200) ? 200 : r.width;
											    								int h = (r.height < 200) ? 200 : r.height;
										    	
											    								prop.setProperty("LeftPosition", Integer.toString(x) );
											    								prop.setProperty("TopPosition", Integer.toString(y) );
											    								prop.setProperty("HowWide", Integer.toString(w) );
										    						
											    								prop.setProperty("HowTall", Integer.toString(h) );
											    								prop.setProperty("Maximized", "false" );
											    							}
						    									}

						    									// TolerateHexCharactersInTXT is set to true before
						    									// the flags are copied, so it is saved as true
						    									// whatever its checkbox showed.
						    									flags.TolerateHexCharactersInTXT.set(true);             
				    											for (flags f : flags.values()) { 
				    												name = f.name();
				    												value = (f.value() == true) ? "true" : "false";
				    												prop.setProperty( name, value );
				    											};

						    									// ChosenXMITUnpacker is not copied here; it reaches
						    									// prop only through the Reader methods, which store
						    									// it as soon as the choice is made.
						    									prop.setProperty( "PC-Dialect", getPCcharSet());
						    									prop.setProperty( "MainFrame-Dialect", getMFcharSet());
						    									prop.setProperty( "ChosenTextViewer", ChosenTextViewer );
						    									prop.setProperty( "ChosenFileExplorer", ChosenFileExplorer );
						    									prop.setProperty( "ChosenInternetBrowser", ChosenInternetBrowser );
						    									prop.setProperty( "LogFile", getLogFileName() );
						    									prop.setProperty( "CharSetFile", getCharSetDefinitions() );
						    									prop.setProperty( "TempDirectory", getTemporaryDirectory() );

						    									// Writes FileExtension0, FileExtension1 and so on in
						    									// array order, the same contiguous numbering that
						    									// setupExtensions reads back.
						    									int nFileExtensions = xmitExtensions.length;
						    									for(int i = 0; i < nFileExtensions; i++) {
						    										name = "FileExtension" + Integer.toString(i);
						    										value = xmitExtensions[i];
						    										prop.setProperty(name, value);
						    									}

						    									// Writes through the Properties XML format with the
						    									// comment "obvaria"; failures are logged and shown,
						    									// and set exit code 20 through genericErrorMessage.
						    									try (FileOutputStream fos = new FileOutputStream(profileName)) {
							    									prop.storeToXML(fos, "obvaria");
						    									} catch (FileNotFoundException e) {
						    										String  msgText = genericErrorMessage() + getStackMessages(e);
						    										Status 	status = new Status(IStatus.ERROR, product, msgText);
						    										StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
						    									} catch (IOException e) {
						    										String  msgText = genericErrorMessage() + getStackMessages(e);
						    										Status 	status = new Status(IStatus.ERROR, product, msgText);
						    										StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
						    									}
						    									return;
															}

		
	/**
	 * Lays the composite out as one column and stacks the four groups in the order called below.
	 * Each builder replaces the GridLayout argument with its own, so the one passed in only serves
	 * the outer composite.
	 */
	public void												displayProgramOptions(Composite profileComposite)					{

	    														GridLayout            layout = new GridLayout();			// layout for the profile composite
	    														layout.numColumns = 1;
	    														profileComposite.setLayout( layout );
	    														
	    														GridData gridDataOptions    	= new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1);
	    														gridDataOptions.widthHint = 610;

	    														GridData gridDataCodePage    	= new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 2, 1);
	    														gridDataCodePage.widthHint = 610;
	    														
	    														GridData gridDataOwnerInfo    	= new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 3, 1);
	    														gridDataOwnerInfo.widthHint = 600;
	    														
	    														GridData gridDataViewerSelection    = new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 4, 1);
	    														gridDataViewerSelection.widthHint = 600;
	    														
	    														// Each GridData goes to exactly one group, since an
	    														// SWT layout data object belongs to a single
	    														// control.
	    														doOwnerInfoGroup(profileComposite, layout, gridDataOwnerInfo);
	    														doOptionsGroup(profileComposite, layout, gridDataOptions);
	    														doCodePageGroup(profileComposite, layout, gridDataCodePage);
	    														doViewerSelectionGroup(profileComposite, layout, gridDataViewerSelection);
	    														return;
															}
		
	/**
	 * Shows one row per userInfo constant with its label and current value. A mouse-down on a row
	 * records it and prepares an editor, a key press opens that editor over the value cell, a
	 * double click opens the file, and hovering shows a tip window.
	 */
	private void											doOwnerInfoGroup(Composite profileComposite, GridLayout layout, GridData gridData) 	{
    															Font        font   = new Font(null, "Courier New", 9, SWT.NORMAL);
																
																Group ownerInfo = new Group(profileComposite, SWT.NONE);
																ownerInfo.setFont(font);
																ownerInfo.setText("User Info");

															    layout = new GridLayout();
															    layout.numColumns = 3;
															    layout.marginHeight = 0;
															    layout.verticalSpacing = 0;
															    ownerInfo.setLayout(layout);

															    ownerInfo.setToolTipText(ownerInfoToolTip);
																
																// Create the Table
																
										    					final Table pTable = new Table( ownerInfo, SWT.FULL_SELECTION | SWT.MULTI);
										    					pTable.setBackground(shell.getBackground());
										    					pTable.setLinesVisible(false);
										    					pTable.setHeaderVisible(false);
										    					pTable.setLayoutData(gridData);
										    			
										    					new TableColumn( pTable, SWT.LEFT);
										    					new TableColumn( pTable, SWT.LEFT);
										    					
										    					TableItem item = null;
										    			        // Rows are created in userInfo declaration order, so
										    			        // a constant's ordinal equals its row index; the key
										    			        // and text handlers depend on this to find the row
										    			        // for fileID.
										    			        for ( userInfo p : userInfo.values() ) {
										    			            item = new TableItem(pTable, SWT.NONE);
										    			            
										    			            item.setFont(0, font);
										    			            item.setText(0, p.label());
										    			            item.setForeground( 1, p.getForeground() );
										    			            item.setBackground( shell.getBackground() );
										    			            
										    			            item.setFont(1, font);
										    			            item.setText(1, p.value());
										    			            item.setData(p);			// Attach the entry for displays and processing
										    			        }
										    	
										    			        int count = 2;
										    			        for (int i = 0; i < count; i++)
										    			            pTable.getColumn(i).pack();
										    	
										    			        pTable.setToolTipText( "" );

										    			        // One TableEditor is reused for every edit;
										    			        // grabHorizontal stretches the Text to the full
										    			        // width of the value cell.
										    			        final TableEditor editor = new TableEditor( pTable );
										    			        editor.horizontalAlignment = SWT.LEFT;
										    			        editor.grabHorizontal = true;

										    			        // Serves the hover tip label. The shell here is the
										    			        // tip window, not the static shell. Clicking the tip
										    			        // selects the row stored under _TABLEITEM and fires
										    			        // Selection on the table before closing the tip, and
										    			        // leaving the label only closes it.
										    			        final Listener labelListener = new Listener() {
										    			            public void handleEvent(Event event) {
										    			                final Label   label = (Label) event.widget;
										    			                final Shell   shell = label.getShell();
										    			                switch (event.type) {
										    	
										    			                case SWT.MouseDown:
										    			                    Event e = new Event();
										    			                    e.item = (TableItem) label.getData("_TABLEITEM");
										    			                    pTable.setSelection(new TableItem[] { (TableItem) e.item });
										    			                    pTable.notifyListeners(SWT.Selection, e);
										    			                    shell.dispose();
										    			                    break;
										    	
										    			                case SWT.MouseExit:
										    			                    shell.dispose();
										    			                    break;
										    			                }
										    			            }
										    			        };

								 		 					    // Handles the in-place Text for the row in fileID,
								 		 					    // writing into column 1. Escape cancels without
								 		 					    // copying, and Return copies the text but leaves the
								 		 					    // editor open.
								 		 					    final Listener textListener = new Listener() {
							    			    					public void handleEvent(final Event e) {
							    			    		
							    			    							int       	n = fileID.ordinal();
												    						final TableItem     item = pTable.getItem( n );
												    						// the file name is shown in the second column
												    						int           column = 1;
							    			    		
							    			    							switch (e.type) {
							    			    							
							    			    							case SWT.Traverse:
							    			    								switch (e.detail) {
							    			    								case SWT.TRAVERSE_ESCAPE:
							    			    									e.doit = false;
									    			    							text.dispose();
							    			    									return;
							    			    								case SWT.TRAVERSE_RETURN:
							    			    									item.setText(column, text.getText());
							    			    									e.doit = true;
							    			    									return;
							    			    								}
							    			    								break;
							    			    								
							    			    							// Leaving the editor copies the text into the cell
							    			    							// and disposes it; only the log file, message file
							    			    							// and temporary directory rows also update the
							    			    							// setting, so other rows change just the displayed
							    			    							// text.
							    			    							case SWT.FocusOut:
							    			    								item.setText(column, text.getText());
								    			    							
								    			    							switch (fileID) {
																				case CONSOLELOG:			setLogFile( text.getText() );						break;
																				case MESSAGEFILE:			setMessageFile( text.getText() );					break;
																				case TEMPDIR:				setTemporaryDirectory( text.getText() );			break;
																				};

								    			    							text.dispose();
								    			    							break;
							    			    							}

							    			    					}
		   												};

								    							// Keeps per-table state across events: the open tip
								    							// window with its label, and dblclick, which marks
								    							// that a double click has just been handled.
								    							final Listener tableListener = new Listener() {
								    								Shell  tip = null;
								    								boolean dblclick = false;
								    								Label  label = null;
								    			
								    			    				public void handleEvent(Event event) {
								    			    					switch (event.type) {
								    			    					// Typing starts editing only after a mouse-down has
								    			    					// chosen a row, and the version and configuration
								    			    					// rows stay read-only; the Text created by that
								    			    					// mouse-down is placed over column 1 and seeded with
								    			    					// the cell's text.
								    			    					case SWT.KeyDown:		{
												    			    							if (fileID == null) return;	// no row has been clicked yet
												    			    							switch (fileID) {
																								case VERSION:			
																								case CONFIGURATION:		return;
												    			    							};
												    			    							int      n = fileID.ordinal();
												    			    							TableItem       item = pTable.getItem( n );
												    			    							editor.setEditor( text, item, 1);
												    			    							text.setText( item.getText( 1 ) );
												    			    							text.setFocus();
								    			    										} break;
								    			    										
								    			    					// Opens the row held in fileID, the one recorded by
								    			    					// the last mouse-down that created an editor; the
								    			    					// item under the pointer is used only to ignore
								    			    					// double clicks on empty table space.
								    			    					case SWT.MouseDoubleClick: {
								    			    				                   			TableItem item = pTable.getItem(new Point(event.x, event.y));
								    			    				                   			if (item != null) {
								    			    				                   				dblclick = true; 	
								    			    				                   				fileID.open();
								    			    				                   			}
								    			    										} break;
								    			    											
								    			    					// Each mouse-down on a row creates a fresh Text and
								    			    					// records the row, except the first mouse-down after
								    			    					// a double click, which only clears the dblclick
								    			    					// flag.
								    			    					case SWT.MouseDown:		{
								    			    				                   			if( !dblclick ) {
								    			    				                   				TableItem item = pTable.getItem(new Point(event.x, event.y));
								    			    				                   				if (item != null) {
								    			    				                   					text = new Text( pTable, SWT.NONE);
								    			    				                   					text.addListener( SWT.FocusOut, textListener);
								    			    				                   					text.addListener( SWT.Traverse, textListener);
								    			    				                   					fileID = (userInfo) item.getData();
								    			    				                   				}
								    			    				                   			}
															                                dblclick = false;
							    			    										} break;
							    			    										
							    			    					// Disposal of the table and any pointer movement
							    			    					// close an open tip window; with no tip open they do
							    			    					// nothing.
							    			    					case SWT.Dispose:											// Just dispose help information
								    			    					case SWT.MouseMove:		if (tip == null) break;
								    			    											tip.dispose();
								    			    											tip = null;
								    			    											label = null;
								    			    											break;
								    			    											
								    			    					// Any earlier tip window is disposed, and the new
								    			    					// one is sized to its label and placed at the screen
								    			    					// position of the row's first cell.
								    			    					case SWT.MouseHover: {
															    								TableItem item = pTable.getItem(new Point(event.x, event.y));
															    								if (item != null) {
															    									if (tip != null  &&  !tip.isDisposed()) tip.dispose();
															    									tip = new Shell(shell, SWT.ON_TOP | SWT.TOOL);
															    									tip.setLayout(new FillLayout());
															    									label = new Label(tip, SWT.NONE);
															    									label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
															    									label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
															    									label.setData("_TABLEITEM", item);
															    									
															    									userInfo      u = (userInfo) item.getData();
															    									label.setText(u.tip());
															    									label.addListener(SWT.MouseExit, labelListener);
															    									label.addListener(SWT.MouseDown, labelListener);
															    									
															    									Point      size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
															    									Rectangle   rect = item.getBounds(0);
															    									Point      pt = pTable.toDisplay(rect.x, rect.y);
															    									tip.setBounds(pt.x, pt.y, size.x, size.y);
															    									tip.setVisible(true);
															    								}
						    													} break;
								    			    					}
								    			    				}
								    							};
								    								
								    							// The same listener handles all six event types,
								    							// which lets the hover tip and double-click state
								    							// live in its fields.
								    							pTable.addListener( SWT.Dispose,    tableListener );
								    							pTable.addListener( SWT.KeyDown,    tableListener );
								    							pTable.addListener( SWT.MouseMove,    tableListener );
								    							pTable.addListener( SWT.MouseHover, tableListener );
								    							pTable.addListener( SWT.MouseDown,  tableListener );
								    							pTable.addListener( SWT.MouseDoubleClick,  tableListener );
								    							
	}

	/**
	 * Creates one checkbox per flags constant, indexed by ordinal, labelled with the constant name
	 * and preset from its current value. A change updates the flag at once, but it reaches the
	 * profile only when done() runs.
	 */
	private void											doOptionsGroup(Composite profileComposite, GridLayout layout, GridData gridData) 	{
					
    														Font        	font   = new Font(null, "Courier New", 9, SWT.NORMAL);
	
    														Group 			options = new Group(profileComposite, SWT.NONE);
							
															Button[]	buttons = new Button[flags.length()];
															
															String		name = null;
															boolean		flag = false;

															options.setText("Options");

															layout = new GridLayout();			// layout for button options
														    layout.numColumns = 1;
														    options.setLayout(layout);

													    	options.setToolTipText(optionsToolTip);

													    	for (flags f : flags.values()) {
																name = f.name();
																flag = f.value();

																int i = f.ordinal();

																GridData    optionGrid = new GridData(SWT.BEGINNING, SWT.FILL, false, false, 1, 1);
																optionGrid.widthHint = 615;

																buttons[i] = new Button( options, SWT.CHECK);
																buttons[i].setFont(font);
																buttons[i].setText(name);
																buttons[i].setSelection(flag);
																buttons[i].setLayoutData(optionGrid);
																buttons[i].setToolTipText( f.tip() );
													    	};

													    	// add a listener for each button
													    	for (flags f : flags.values()) { 
													    		name = f.name();
													    		flag = f.value();
													    		
						    									final int buttonIndex = f.ordinal();
						    									buttons[buttonIndex].setData(f);
					    										// Each button carries its flags constant as data, so
					    										// the handler updates that flag with the button's
					    										// new selection.
					    										buttons[buttonIndex].addListener(SWT.Selection, new Listener() {
					    													public void handleEvent(Event event) {
					    														flags p = (flags) event.widget.getData();
					    														p.set(buttons[buttonIndex].getSelection());
					    													}
					    										});
					    									};
	}
	

    /**
     * Builds two combos, mainframe then PC, each listing INTERNAL first and then the code pages of
     * matching type. Each combo is preset from the stored dialect, and a selection stores the
     * first word of the chosen entry as the new dialect.
     */
    private void 											doCodePageGroup(Composite profileComposite, GridLayout layout, GridData gridData) 	{

    														Font    			font   = new Font(null, "Courier New", 9, SWT.NORMAL);
    														Group 				charsets = new Group(profileComposite, SWT.NONE);

    														charsets.setText("Charsets");

    														layout = new GridLayout();			// layout for charset group
    														layout.numColumns = 3;
    														layout.verticalSpacing = 0;
    														charsets.setLayout(layout);

    														charsets.setToolTipText( charsetsToolTip );

															// The table is loaded for both kinds before the list
															// builders run; the lists themselves are built from
															// codepages.CodePageList.
															CodePageTable		cpt = new CodePageTable();
						    								cpt.load("EBCDIC");
						    								cpt.load("ASCII");

						    								String				charset = null;
						    								String				selected = null;

						    								// setup the mainframe CCombo box 

						    								CLabel				MFs = new CLabel( charsets, SWT.NONE);
						    								MFs.setText(MainframeCharacterSet);
						    								MFs.setLayoutData(gridData);

						    								final CCombo		EBCDICbox = new CCombo(charsets, SWT.NONE );

						    								EBCDICbox.setFont(font);

						    								String[]			EBCDIClist = loadEBCDICbox(cpt);
						    								EBCDICbox.setItems(EBCDIClist);

						    								// This sets the CCombo box to the user's preference
						    								charset = getMFcharSet();
						    								// Each entry begins with the charset name padded by
						    								// spaces, so the first space-delimited token is the
						    								// name; for example an entry starting "INTERNAL"
						    								// followed by padding yields "INTERNAL", which is
						    								// compared with the stored dialect.
						    								for (int i = 0; i < EBCDIClist.length; i++) {
						    									StringTokenizer  stArr = new StringTokenizer( EBCDIClist[i], " ");
						    									selected = stArr.nextToken();
						    									if ( charset.equals( selected ) ) {
						    										EBCDICbox.select(i);
                                                                    break;
						    									}
						    								}
						    								if ( EBCDICbox.getSelectionIndex() >= 0 ) setMFcharSet(selected);	// an unlisted setting stays as it is
						    								EBCDICbox.setLayoutData(gridData);

						    								// setup the PC CCombo box 

						    								CLabel				PCs = new CLabel( charsets, SWT.NONE);
						    								PCs.setText(PCCharacterSet);
						    								PCs.setLayoutData(gridData);

						    								final CCombo       	ASCIIbox = new CCombo(charsets, SWT.NONE );
						    								ASCIIbox.setFont(font);

						    								String[] ASCIIlist = loadASCIIbox( cpt );

						    								ASCIIbox.setItems( loadASCIIbox( cpt ) );
						    								// This sets the CCombo box to the user's preference

						    								charset = getPCcharSet();
						    								for (int i = 0; i < ASCIIlist.length; i++) {
						    									StringTokenizer  stArr = new StringTokenizer( ASCIIlist[i], " ");
						    									selected = stArr.nextToken();
						    									if ( charset.equals( selected ) ) {
						    										ASCIIbox.select(i);
                                                                    break;
						    									}
						    								}
						    								if ( ASCIIbox.getSelectionIndex() >= 0 ) setPCcharSet(selected);	// an unlisted setting stays as it is

						    								ASCIIbox.setLayoutData(gridData);

                                                            // update the chosen charset when a combo selection changes
														    
                                                            EBCDICbox.addListener(SWT.Selection, new Listener() {
                                                                public void handleEvent(Event e) {
                                                                	// Keeps only the first word of the combo text, the
                                                                	// upper-case charset name, so the padded description
                                                                	// never reaches the stored dialect.
                                                                	String stuffstuff = EBCDICbox.getText();
                                                                	StringTokenizer  stArr = new StringTokenizer( stuffstuff, " ");
                                                                	stuffstuff = stArr.nextToken();
                                                                    setMFcharSet(stuffstuff);
						    									}
						    								});
                                                            
                                                            ASCIIbox.addListener(SWT.Selection, new Listener() {
                                                                public void handleEvent(Event e) {
                                                                	String stuffstuff = ASCIIbox.getText();
                                                                	StringTokenizer  stArr = new StringTokenizer( stuffstuff, " ");
                                                                	stuffstuff = stArr.nextToken();
                                                                    setPCcharSet(stuffstuff);
						    									}
						    								});

	}
	
	/**
	 * Two passes over Charset.availableCharsets(), a map sorted by charset name: the first counts
	 * names found in codepages.CodePageList with type EBCDIC, the second fills the array. Both
	 * passes apply the same test, which keeps the array exactly full.
	 */
	public String[]											loadEBCDICbox(CodePageTable cpt) 		{
																
																int					count = 0;
			
																Iterator<String>    it	= null;
																Map<String, Charset>charSets = null;

																charSets 	= Charset.availableCharsets();
																it			= charSets.keySet().iterator();

																charSets 	= Charset.availableCharsets();
																it			= charSets.keySet().iterator();
																
																// Names are upper-cased before lookup, so
																// CodePageList is expected to be keyed by upper-case
																// names.
																while (it.hasNext())
																{
																	String        csName = it.next().toUpperCase();

																	if( codepages.CodePageList.get(csName) != null ) {
																		codepage        cp = codepages.CodePageList.get(csName);

																		String          typeOfPage = cp.getType().toString();
																		if( typeOfPage.equals( "EBCDIC") ) {
																			count +=1;
																		}
																	}
																} 

																// One extra slot holds the INTERNAL entry at index
																// 0, which both the preset loop and the profile
																// default rely on.
																count += 1;
																String[] data = new String[count];
																count = 0;
																data[count] = String.format( "%-14S%-30s", "INTERNAL", UnXmitsInternalConversionTable  );
																count += 1;
			
																charSets 	= Charset.availableCharsets();
																it			= charSets.keySet().iterator();
																
																while (it.hasNext()) {
																	
																	String        csName = it.next().toUpperCase();
																	
																	if( codepages.CodePageList.get(csName) != null ) {
																		codepage        cp = codepages.CodePageList.get(csName);

																		String          typeOfPage = cp.getType().toString();
																		if( typeOfPage.equals( "EBCDIC") ) {
																			// %-14S upper-cases the name and pads it to 14
																			// columns, and the description is cut to 34
																			// characters; a 6-letter name is followed by 8
																			// spaces and then its description.
																			data[count] = String.format( "%-14S%-34s", cp.getName(), truncate( cp.getDescription(), 34) );
																			count += 1;
																		}
																	}
																}
																
																return data;
	}
	
	/**
	 * Built like loadEBCDICbox but selects code pages of type ASCII; the count and fill passes
	 * must keep the same test.
	 */
	public String[]											loadASCIIbox(CodePageTable cpt)			{
	
																int					count = 0;
	
																Iterator<String>	it	= null;
																Map<String, Charset>charSets = null;

																charSets 	= Charset.availableCharsets();
																it			= charSets.keySet().iterator();

																charSets 	= Charset.availableCharsets();
																it			= charSets.keySet().iterator();
																
																while (it.hasNext())
																{
																	String        	csName = it.next().toUpperCase();
																	if( codepages.CodePageList.get(csName) != null ) {
																		codepage        cp = codepages.CodePageList.get(csName);
																		String          typeOfPage = cp.getType().toString();
																		if( typeOfPage.equals( "ASCII") ) {
																			count += 1;
																		}
																	}
																}

																count += 1;
																String[] data = new String[count];
																count = 0;
																data[count] = String.format( "%-14S%-30s", "INTERNAL", UnXmitsInternalConversionTable );
																count += 1;
			
																charSets 	= Charset.availableCharsets();
																it			= charSets.keySet().iterator();
																
																while (it.hasNext())
																{
																	String        	csName = it.next().toUpperCase();
																	
																	if( codepages.CodePageList.get(csName) != null ) {
																		
																		codepage        cp = codepages.CodePageList.get(csName);

																		String          typeOfPage = cp.getType().toString();
																		if( typeOfPage.equals( "ASCII") ) {
																			data[count] = String.format( "%-14S%-34s", cp.getName(), truncate( cp.getDescription(), 34) );
																			count += 1;
																		}
																	}
																}
																
																return data;
	}		
	
	/**
	 * Shows one row per file type with its current viewer and lets the second column be edited
	 * through a dialog cell editor. The label providers and editing support read the Reader rows
	 * and the Chosen fields rather than holding values of their own.
	 */
	private void											doViewerSelectionGroup(Composite composite, GridLayout layout, GridData xGridData) 	{			
    	
    															String columnNames[] = new String[] { "Type", "Viewing Method" };
															    int columnWidths[] = new int[] { 100, 500 };
														    
    															Group 			viewerGroup = new Group(composite, SWT.NONE);
														    	
														    	viewerGroup.setText("Viewers");
														    	layout = new GridLayout();
														    	layout.numColumns = 1;
														    	layout.marginHeight = 0;
														    	layout.verticalSpacing = 0;
														    	viewerGroup.setLayout(layout);
									
															    viewerGroup.setToolTipText( viewersToolTip );  
															    
															    // Setup the table viewer  						    
															    
															    TableViewer						tableViewer = null;
															    TableViewerColumn 				column      = null;
															   
										    					tableViewer   = new TableViewer(viewerGroup, SWT.FULL_SELECTION );
										    					// The input must be a Reader array, since the
										    					// content provider casts it directly.
										    					tableViewer.setContentProvider(new MyContentProvider());
										
										    					tableViewer.getTable().setBackground(shell.getBackground());
										
										    					column = new TableViewerColumn(tableViewer, SWT.NONE);
										    					column.getColumn().setWidth(columnWidths[0]);
										    					column.getColumn().setText(columnNames[0]);

										    					column.setLabelProvider( new ColumnLabelProvider() {
										    							public String getText(Object element) {	
										    																Reader		fv = (Reader) element;
										    																String		text = fv.label();
										    																return( text ); 
										    															}
										    							public Color getBackground(Object element)	{ return shell.getBackground(); }
										    					});
										
										    					column = new TableViewerColumn(tableViewer, SWT.NONE);
										    					column.getColumn().setWidth(columnWidths[1]);
										    					column.getColumn().setText(columnNames[1]);

										    					// Shows the file type's current choice; the call to
										    					// getIndexCurrentReader also moves the Reader's
										    					// activeRow to that choice when it is in the list.
										    					column.setLabelProvider( new ColumnLabelProvider() {
										    										public String getText(Object element) 	{	
										    											Reader			fv = (Reader) element;
										    											String			text = fv.getCurrentReader();
										    											fv.getIndexCurrentReader();
										    											return( text ); 
										    										}
										    										public Color getBackground(Object element)	{ return shell.getBackground(); }
										    					});
										
										    					// One cell editor instance serves every row; the
										    					// editing support registers the row's Reader with it
										    					// each time editing starts.
										    					ViewerSelectionDialogEditor   cellEditor = new ViewerSelectionDialogEditor( tableViewer.getTable() );
										
										    					// doSetValue only refreshes the row through
										    					// setValue; the displayed text comes from the Chosen
										    					// field through getCurrentReader, so any change has
										    					// to be stored there before the refresh.
										    					column.setEditingSupport(new FileReaderEditingSupport(tableViewer, cellEditor) {
										    								@Override
										    								protected Object getValue(Object element) {
										    									Reader				fv = (Reader) element;
										    									String				CR = fv.getCurrentReader();
										    									return ( CR );
										    								}
										    								@Override
										    								protected void doSetValue(Object element, Object value) {
										    									setValue( element, value );
										    								}
										    					});

										    					// A new Reader set is built each time the page is
										    					// built, and the static field is replaced with it.
										    					allFileReaders = containerForAllFileReaders();
										    					tableViewer.setInput(allFileReaders);                                                      
										    					tableViewer.getTable().setLinesVisible(true);
										    					tableViewer.getTable().setHeaderVisible(true);
    }

    /**
     * The row number passed to each Reader is its position in FileReader order, and it serves as
     * the Reader's activeRow until getIndexCurrentReader or activate replaces it.
     */
    private Reader[]										containerForAllFileReaders()							{

																Reader[] 		containerOfReaders = new Reader[FileReader.length()];

																int 			row = 0;
																for( FileReader v : FileReader.values() ) {

																	ArrayList<String> list = loadViewers(v);
																	Reader    		  m = new Reader( v, list, row );           
																	containerOfReaders[ row++ ] = m;
																}
																return( containerOfReaders );
	}

    /**
     * Lists the Java desktop label first when the desktop is supported, then the internal label,
     * then any saved entries. For example, with desktop support and cbTextViewer2 set to a
     * program, TXT gets the two labels followed by that program.
     */
    private ArrayList<String>								loadViewers( FileReader type )							{
    	
																
																ArrayList<String>   list = new ArrayList<String>();
																
																int                 rows = 0;
																
																int					i = 0;
																//																
																// The Java desktop solution, when supported, is listed first,
																// followed by the internal viewer and the saved choices.
																//
    															
																rows = (JavaSupport.has("desktop")) ? (rows + 2) : (rows + 1);
    															
																if( JavaSupport.has("desktop") ) {
																	list.add( JavaDesktopSolution ); 
																};
																
																list.add( InternalProductSolution );
																
																// Only saved indexes 0 through 9 are read back, in
																// index order, and missing indexes are skipped.
																// Saved keys use the list position at save time,
																// which counts the one or two fixed labels.
																for (i = 0; i < 10; i++) {
																	String     s;
																	if( ( s = type.getPropertyName(i) ) != null )  {
																		list.add(s);
																	}
																}

																StringToolBox.repeat("-", 50);
																return( list );
															}

	/**
	 * The JVM's temporary directory property; getTemporaryDirectory builds the default temporary
	 * location from it.
	 */
	private static String									getTemporary()												{ return System.getProperty("java.io.tmpdir"); }
	/**
	 * Windows uses the APPDATA environment variable and every other system the user home; if
	 * APPDATA is unset the value is null, and concatenating it gives a path starting with "null".
	 */
	private static String									getAppData()												{
																														String HOME = null;
																														switch (OPSYS.running()) {
																														case WINDOWS:	HOME = System.getenv("APPDATA"); 		break;
																														case MACINTOSH: HOME = System.getProperty("user.home"); break;
																														case LINUX:		HOME = System.getProperty("user.home"); break;
																														default: 		HOME = System.getProperty("user.home");
																														};
																														return HOME;
																													}

	private static String									fs()				 										{
																														return System.getProperty("file.separator");
																													}
	
	private void 											setTemporaryDirectory(String name)							{ tempDirectory = name; }
	private void 											setCharSetDefinitions(String name)    						{ }
	private void 											setLogFile(String name)    									{ logfile = name; }
	private void 											setMessageFile(String name)    								{ msgfile = name; }
	
	/**
	 * The per-user folder that holds the profile, for example the user home followed by the
	 * separator and obvaria.
	 */
	private static String			 						getWorkDir()												{ return getAppData() + fs() + "obvaria"; };

	/**
	 * Until a log file name is set from the profile or the User Info table, the Eclipse platform
	 * log location is used.
	 */
	public static String									getLogFileName()            								{
																														return( (logfile == null) ? Platform.getLogFileLocation().toOSString() : logfile );
																													}
	
	/**
	 * The message file name without a directory: the name from FileData.GetName with .msgs
	 * appended.
	 */
	public static String									getShortMessageFileName()	                                {
																														return( FileData.GetName() + ".msgs" );
	}
	
	/**
	 * Placed in the temporary directory, and asking for the name also creates that directory.
	 */
	public static String									getMessageFileName()	                                	{
																														return( getTemporaryDirectory() + fs() + FileData.GetName() + ".msgs" );
	}
	
	/**
	 * Resolved against the execution directory, so the first call also computes and caches it.
	 */
	public static String									getCharSetDefinitions() 									{ 
																														return (getExecutionDirectory() + fs() + "codepage.xml"); 
																													}
	/**
	 * Creates the work directory as a side effect, so the constructor can open the file directly
	 * afterwards.
	 */
	public static String									getProfileName()											{
																														return CreateDirectory(getWorkDir()) + fs() + "obvaria.xml";
																													}
	
	/**
	 * Lives in a help folder under the product directory, which is one level above the install
	 * location.
	 */
	public static String									getHelpSystem()												{
																														return (getProductDirectory() + fs() + "help" + fs() + "index.htm"); 
																													}

	/**
	 * Turns the install location's URL path into native separators and removes the leading
	 * separator on Windows, so "/C:/a/b/" becomes "C:\a\b\". It then drops a trailing separator
	 * and the last segment, giving "C:\a". The path must contain a separator after trimming, since
	 * lastIndexOf returning -1 would make substring throw.
	 */
	public static String									getProductDirectory()										{
																														String		path = Platform.getInstallLocation().getURL().getPath();
																														char		fs = System.getProperty("file.separator").charAt(0);
																														path = path.replace('/', fs);
																														if(OPSYS.running() == OPSYS.WINDOWS)
																															if(path.charAt(0) == fs) {
																																path = path.substring(1);
																															}

																														int			l = path.length();
																														if (path.charAt(l - 1) == fs)
																															path = path.substring(0, l - 1);
																										
																														// Cutting at the last separator yields the parent of
																														// the install directory.
																														int		n = path.lastIndexOf(fs);
																														path = path.substring(0,  n);
																														
																														return( path );
																													}

	/**
	 * Applies the same normalisation as getProductDirectory but keeps the last segment; the result
	 * is printed and cached, so later calls return the same string without printing.
	 */
	public static String									getExecutionDirectory()										{
																														String		path = null;
																														char		fs = 0;
																														
																														if(execDirectory == null) {
																															path = Platform.getInstallLocation().getURL().getPath();
																															fs = System.getProperty("file.separator").charAt(0);
																															path = path.replace('/', fs);
																															if(OPSYS.running() == OPSYS.WINDOWS) {
																																if(path.charAt(0) == fs) {
																																	path = path.substring(1);
																																}
																															}
																															int	l = path.length();
																															if (path.charAt(l - 1) == fs) path = path.substring(0, l - 1);
																															obvaRiaConsole.println(path);
																															execDirectory = path;
																														}
																														
																														return execDirectory;
																													}

	/**
	 * When no directory has been set, Windows appends obvaria directly to java.io.tmpdir, which
	 * normally ends with a separator there, while macOS and Linux add one. An unrecognised system
	 * uses only an already set value. Every call tries to create the directory.
	 */
	public static String									getTemporaryDirectory()										{
																														
																														switch (OPSYS.running()) {
																														case WINDOWS:	tempDirectory = (tempDirectory == null) ? getTemporary() + "obvaria" 			: tempDirectory;	break;
																														case MACINTOSH: tempDirectory = (tempDirectory == null) ? getTemporary() + fs() + "obvaria" 	: tempDirectory;	break;
																														case LINUX:		tempDirectory = (tempDirectory == null) ? getTemporary() + fs() + "obvaria" 	: tempDirectory;	break;
																														default:		break;
																														};
																														CreateDirectory( tempDirectory ) ;
																														return tempDirectory; 
																													}
	
	/**
	 * Creates only the last path level, since mkdir does not create parents, and ignores its
	 * result; the name comes back unchanged whether or not creation worked.
	 */
	public static String									CreateDirectory( String newdirectory)						{
																														
																														File theDir = new File(newdirectory);
																														if (!theDir.exists()) {
																															if (TrackFileInfo()) {
																																obvaRiaConsole.println("Creating directory:   " + newdirectory);
																															}
																															theDir.mkdir();
																														}
																														return newdirectory;
																													}

	/**
	 * Every message helper below overwrites this value, so the exit code reflects the last message
	 * built.
	 */
	public static void										setExitCode(int i) 											{ generalExitCode = i; };
	public static int										getExitCode() 												{ return( generalExitCode ); };

	/**
	 * The text starts with a blank line and the exception message, followed by one stack frame per
	 * line, ready to append to a message from the helpers below.
	 */
	public static String 									getStackMessages(IOException e) 							{
																														String errmsg = "\n\n" + e.getMessage() + "\n";
																														StackTraceElement[] trace = e.getStackTrace();
																														for (int i = 0; i < trace.length; i++)
																															errmsg += trace[i].toString() + "\n";
																														return errmsg;
																													}
	public static String 									getStackMessages(MalformedURLException e) 					{
																														String 					errmsg = "\n\n" + e.getMessage() + "\n";
																														StackTraceElement[] 	trace = e.getStackTrace();
																														for (int i = 0; i < trace.length; i++)
																															errmsg += trace[i].toString() + "\n";
																														return errmsg;
																													}

	public static String 									getStackMessages(PartInitException e) 						{
																														String errmsg = "\n\n" + e.getMessage() + "\n";
																														StackTraceElement[] trace = e.getStackTrace();
																														for (int i = 0; i < trace.length; i++)
																															errmsg += trace[i].toString() + "\n";
																														return errmsg;
																													}

	public static String 									getStackMessages(ParseException e) 							{
																														String errmsg = "\n\n" + e.getMessage() + "\n";
																														StackTraceElement[] trace = e.getStackTrace();
																														for (int i = 0; i < trace.length; i++)
																															errmsg += trace[i].toString() + "\n";
																														return errmsg;
																													}

	/**
	 * The catch-all overload; the typed overloads above build the same text and are chosen only
	 * for their exact exception types.
	 */
	public static String 									getStackMessages(Exception e) 								{
																														String errmsg = "\n\n" + e.getMessage() + "\n";
																														StackTraceElement[] trace = e.getStackTrace();
																														for (int i = 0; i < trace.length; i++)
																															errmsg += trace[i].toString() + "\n";
																														return errmsg;
																													}
	/**
	 * Sets exit code 13 and returns the message.
	 */
	public static String									msgCodePageTable()											{ setExitCode(13);	return( "CodePageTable had an exception error" ); };

	/**
	 * Sets exit code 20 and names the log file currently in effect, so the text changes once a log
	 * file is configured.
	 */
	public static String									genericErrorMessage()      									{
																														setExitCode(20);	
																														return( "A Java runtime error has occurred. Please check for a Java diagostic trace in obvaRia's log: " + getLogFileName() ); 
																													};
																														
	/**
	 * Each helper from here on sets its own exit code, from 21 to 35, before returning its text,
	 * so building a message without showing it still changes the exit code.
	 */
	public String 											msgMissingFileNameParameter()								{ setExitCode(21);	return( "No file name has been passed to obvaria engine " ); }
	
	public String 											msgXMITfileDoesNotExist(String filename)					{ setExitCode(22);	return( filename.trim() + " does not exist" ); }
	
	public static String 									msgUnableToLaunchViewer(String type, String pgm)			{ setExitCode(23);	return( String.format( "Unable to launch a %s: %s", type, pgm) );	}
	public static String 									msgUnableToDecode()               							{ setExitCode(24);	return( "Runtime error: Unable to decode ebcdic data" ); }
	public static String 									msgLogFileDoesNotExist(String filename)      				{ setExitCode(25); 	return( "LogFile redirection failure - \n" + filename ); };
	public static String 									msgLogFileRedirectionException(String filename)    			{ setExitCode(26);	return( "Redirecting output & exceptions to file -\n" + filename ); };
	public static String 									msgXMITFileCorruption(String filename)    					{ setExitCode(27);	return( filename + " is too small \n\n" + "Please review "+ getLogFileName() + " for diagnostic details."); };
	public static String 									msgXMITfileDoesNotExist1(String filename)					{ setExitCode(28); 	return( filename.trim() + " does not exist" ); }

	public static String 									msgMessageFileCreationIOError(String filename)				{ setExitCode(29); 	return( "Message File I/O Exception creating " + filename ); }
	public static String 									msgMessageFileIOError()										{ setExitCode(30);	return( "Message File I/O Exception " ); }

	public static String 									msgUnknownViewer(String type)								{ setExitCode(31);	return( type + " " + "viewer is null, please define viewer" ); };
	public static String 									msgJavaDesktopFailed(String type)							{ setExitCode(32); 	return( type + " " + "viewer for Java Desktop received an error." ); };
	public static String 									msgProblemWithInternalViewer(String type)					{ setExitCode(33);	return( "Problem with " + type + " Internal Viewer." ); };
	
	public static String 									msgNotAFile(String filename)								{ setExitCode(34);	return( filename.trim()  + " is not a file" ); }
	public static String 									msgFileIsNotReadable(String filename)						{ setExitCode(35);	return( filename.trim() + " is not readable" ); }

	//
	// The kinds of files that have a selectable viewer
	//

	public enum FileReader  {
		/**
		 * The file types whose viewer the user can choose; declaration order sets the row order of
		 * the viewer table.
		 */
		TXT, XMIT, HTML, DIR;
		
		public static int					length() 		{ return values().length; };
		
		public String			label()			{ 
													switch (this) {
																			case TXT  : return( "Text:");       
																			case XMIT : return( "XMIT:");      
																			case HTML : return( "HTML:");    
																			case DIR  : return( "Directory:"); 
													}
													return( null );
												} 

		/**
		 * A format pattern for the indexed profile keys that store previous choices; formatting it
		 * with 3 gives cbTextViewer3, and the width 1 never truncates larger numbers.
		 */
		public String			profileName()	{
													switch (this) {
																			case TXT  : return( "cbTextViewer%1d");       
																			case XMIT : return( "cbObvaRiaProgram%1d");      
																			case HTML : return( "cbInternetBrowser%1d");    
																			case DIR  : return( "cbFileExplorer%1d"); 
																			default	: break;
													}
													return( null );
    											}
    	
		public String 			tip()			{   
													switch (this) {
																			case TXT  : return( "View text members" );       
																			case XMIT : return( "Unpack imbedded XMIT members" );      
																			case HTML : return( "Display help using internet browser" ); 
																			case DIR  : return( "Explore directory" );
													}
													return( null );
                                                }
		
		/**
		 * value and set read and write the matching static Chosen field, the same field that
		 * Reader.getCurrentReader reports.
		 */
		public String 			value()			{  
													switch (this) {
																			case TXT  : return( profile.ChosenTextViewer );       
																			case XMIT : return( profile.ChosenXMITUnpacker );      
																			case HTML : return( profile.ChosenInternetBrowser );       
																			case DIR  : return( profile.ChosenFileExplorer ); 
													}
													return( null );
                                                }
		
		public void 			set(String s)	{  
													switch (this) {
																			case TXT  : 		profile.ChosenTextViewer = s;       	break;
																			case XMIT : 		profile.ChosenXMITUnpacker = s;      	break;
																			case HTML : 		profile.ChosenInternetBrowser = s;		break;
																			case DIR  : 		profile.ChosenFileExplorer = s; 		break;
																			default	:											break;
													}
                                                }
	
		// getPropertyName reloads the previous choices from the profile
		//
		public String 			getPropertyName(int i)	{
													String    xmlname = null;
													switch (this) {
																			case TXT  : xmlname = "cbTextViewer%1d";       	break;
																			case XMIT : xmlname = "cbObvaRiaProgram%1d";      break;
																			case HTML : xmlname = "cbInternetBrowser%1d";    break;
																			case DIR  : xmlname = "cbFileExplorer%1d"; 		break;
																			default	: break;
													}													
													// For XMIT with i equal to 2 this looks up
													// cbObvaRiaProgram2 in prop; a missing key gives
													// null, which loadViewers skips.
													xmlname = String.format(xmlname, i);
													xmlname = prop.getProperty(xmlname);
													return( xmlname ); 
                                                }	
	}

	
	/**
	 * Connects the viewer table's second column to the shared dialog cell editor; subclasses
	 * supply doSetValue, and every row can be edited.
	 */
	public abstract class FileReaderEditingSupport extends EditingSupport {
	    private final TableViewer			viewer;
	    private CellEditor 					dialogEditor;
	
	    public FileReaderEditingSupport(TableViewer viewer, ViewerSelectionDialogEditor cellEditor) {
	        super(viewer);
	        this.viewer = viewer;
	        dialogEditor = cellEditor;
	    }

	    /**
	     * Each time editing starts the row's Reader and this support are registered with the
	     * shared editor, so the dialog works on the row being edited.
	     */
	    protected CellEditor 	getCellEditor(Object element) 	{
	    														Reader m = (Reader) element;
	    														obvaRiaConsole.println(m.label() + " getCellEditor");
	    														((ViewerSelectionDialogEditor)dialogEditor).registerReader( m );
	    														((ViewerSelectionDialogEditor)dialogEditor).registerEditorSupport(this);
	    														return dialogEditor;
	    												}

	    protected boolean	 	canEdit(Object element) 		{ return (true); }
	    protected Object 		getValue(Object element) 		{
	    														Reader	m = (Reader) element;
	    														return( m.getCurrentReader() );
	    												}
	    /**
	     * Only refreshes the edited row, so the new label comes from the Chosen field that the
	     * Reader methods set.
	     */
	    protected void 			setValue(Object element, Object value) 	{
	    														viewer.update(element, null);
	    														return;
	    												}
	
	    protected abstract void doSetValue(Object element, Object value);
	}
	
	/**
	 * Serves a Reader array as the table rows and logs every input change to the console.
	 */
	class MyContentProvider implements IStructuredContentProvider 	{
	    public Object[]		getElements(Object inputElement)		{
									    							return (Reader[]) inputElement;
															}
	    public void			dispose() 								{ return; };
	    public void			inputChanged(Viewer viewer, Object oldInput, Object newInput)	{
				    														if( viewer == null ) {
				    															obvaRiaConsole.println("viewer: null" );
				    														} else {
				    															obvaRiaConsole.println("Viewer:" + viewer.toString() );
				    														}
				    														if( oldInput == null ) {
				    															obvaRiaConsole.println("oldInput: null" );
				    														} else {
				    															obvaRiaConsole.println("oldInput:" + oldInput.toString() );
				    														}
				    														if( newInput == null ) {
				    															obvaRiaConsole.println("newInput: null" );
				    														} else {
				    															obvaRiaConsole.println("newInput:" + newInput.toString() );
				    														}
				    														obvaRiaConsole.println("-------------------------------------" );
															}
	}   
	
	/**
	 * Holds one file type's candidate viewer list and the index of the active entry; changes
	 * through replace and activate go straight into the static Chosen fields and into prop.
	 */
	public class Reader {
		
		public  FileReader     	readerType;
		
	    protected ArrayList<String>   fileReaderList = null;
	    /**
	     * Index into fileReaderList of the active entry, or -1 when none is known.
	     */
	    protected int				  activeRow = -1;
		
		public Reader(FileReader fv, ArrayList<String> fileReaderList, int row) {
												readerType = fv;
												this.fileReaderList = fileReaderList;
												activeRow = row;
		}
		
		public String 		label()				{ return readerType.label(); }
		
		/**
		 * Returns a new array holding the current list entries in order.
		 */
		public String[] 	list()				{
													int			  count = fileReaderList.size();
													String[]      xxxy  = new String[count];
													for(int i = 0; i < count; i++) {
														xxxy[i] = fileReaderList.get(i);
													}
	    	
													StringToolBox.repeat("-", 50);
													return( xxxy );
											}
		
		public int			rows()				{ return fileReaderList.size(); }
		
		public int			activeRow()			{ return activeRow; }

		/**
		 * Returns -1 for null, blank or already listed names, matched exactly and
		 * case-sensitively; otherwise the name is appended through replace, which also makes it
		 * the current choice and saves it. For example, adding "C" to [A, B] returns 2.
		 */
		public int			add(String str)		{
													int		row = -1;
													if(str == null) return( row );
													if(str.trim().length() == 0) return( row );
													if(fileReaderList.indexOf(str) < 0) {
														row = replace(-1, str);
													}
													return( row );
											}

	    /**
	     * A negative row appends the name, a row inside the list overwrites that entry, and a row
	     * at or beyond the size is refused with -1. On success the Chosen field and both profile
	     * keys are updated, but activeRow is left to activate.
	     */
	    public int			replace(int row, String str)	{
													String 			xmlname1 = null;
													String 			xmlname2 = null;
    													
													if(str == null) 				return -1;
													if(str.trim().length() == 0) 	return -1;
													if(fileReaderList.size() <= row)	return -1;

													if(row < 0) {
    															fileReaderList.add(str);
    															row = fileReaderList.indexOf(str);
    														} else {
    															fileReaderList.set(row, str);
    														}

													switch (readerType) {
														case TXT  : 
															xmlname1 = "cbTextViewer%1d"; 			xmlname2 = "ChosenTextViewer";       	ChosenTextViewer = str;      	break;
														case XMIT :		 
															xmlname1 = "cbObvaRiaProgram%1d"; 	 	xmlname2 = "ChosenXMITUnpacker";      	ChosenXMITUnpacker = str;      				break;
														case HTML : 
															xmlname1 = "cbInternetBrowser%1d";   	xmlname2 = "ChosenInternetBrowser";      	ChosenInternetBrowser = str;    				break;
														case DIR  : 
															xmlname1 = "cbFileExplorer%1d";    	    xmlname2 = "ChosenFileExplorer"; 	ChosenFileExplorer = str; 				break;
														default	:  break;
													}
    													
													// The key index is the entry's list position, so TXT
													// at row 2 is saved under cbTextViewer2, which
													// loadViewers reads back into the same position.
													xmlname1 = String.format(xmlname1, row);
													prop.setProperty(xmlname1, str);
													prop.setProperty(xmlname2, str);
    													
													return( row );
	    										}
			
		/**
		 * The row must be below rows(), since the list lookup throws otherwise; the chosen entry
		 * becomes both the Chosen field and its profile key.
		 */
		public void			activate(int row)	{   
													if(row < 0) return;	// no such row: add() refused an empty name
													activeRow = row;

													switch (readerType) {
													case TXT  : 
														ChosenTextViewer = fileReaderList.get(row);
														prop.setProperty("ChosenTextViewer", ChosenTextViewer);				
														break;
													case XMIT : 		 
														ChosenXMITUnpacker = fileReaderList.get(row);
														prop.setProperty("ChosenXMITUnpacker", ChosenXMITUnpacker);					
														break;
													case HTML : 
														ChosenInternetBrowser = fileReaderList.get(row);
														prop.setProperty("ChosenInternetBrowser", ChosenInternetBrowser);			
														break;
													case DIR  :
														ChosenFileExplorer = fileReaderList.get(row);
														prop.setProperty("ChosenFileExplorer", ChosenFileExplorer);			
														break;
													default	:  break;
													}
											} 
			

		/**
		 * A negative row means add the name, or select it if it is already listed; a blank name
		 * finds no row and changes nothing. Otherwise the entry at row is replaced and then
		 * activated.
		 */
		public void			activate(int row, String string)					{
														if(row < 0) {
															row = add(string);
															activate(row < 0 ? getIndex(string) : row);
														} else {
															replace(row, string);
															activate(row);
														}
												} 
		
		/**
		 * Selects the name if it is listed exactly, otherwise adds it; a name that add refuses
		 * leaves activeRow at -1 and activates nothing.
		 */
		public void			activate(String string)				{
														activeRow = getIndex(string);
														if(activeRow < 0) {
															activate(add(string));
	    													} else {
	    														activate(activeRow);
	    													}
	    											}
		
		public void			activate(Text text)					{	activate(text.getText()); }
		
		public String 		getCurrentReader()					{	switch (readerType) {
																		case TXT  : return( ChosenTextViewer );
																		case XMIT : return( ChosenXMITUnpacker );
																		case HTML : return( ChosenInternetBrowser );
																		case DIR  : return( ChosenFileExplorer );
																		default	: break;
																	}
																	return( null );
	    											}
	    
		/**
		 * Matches the current choice case-insensitively, unlike getIndex, and moves activeRow to
		 * the first match; with no match, or no current choice, it returns -1 and keeps activeRow.
		 */
		public int 			getIndexCurrentReader()				{
																String           	matchText = getCurrentReader();

																int  	         	count = fileReaderList.size();

																for(int i = 0; i < count; i++) {
																	String    s = fileReaderList.get(i);
																	if( s.equalsIgnoreCase( matchText) ) {
																		activeRow = i;
																		return( i );
																	}
																}
																return( -1 );
	    											}
	    
	    /**
	     * An exact, case-sensitive match through ArrayList.indexOf, -1 when absent.
	     */
	    public int 			getIndex(String matchText)			{
	    															return( fileReaderList.indexOf(matchText) );
	    											}

	    public String		getText(int row)					{
																return fileReaderList.get(row);
	    											}

	}
	
	/**
	 * Runtime option switches. Ordinals index the option checkboxes and constant names are the
	 * profile keys, so adding a constant adds a checkbox and a saved setting without other
	 * changes.
	 */
	public static enum flags {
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
		
		public static int	length() 		{ return values().length; };

		/**
		 * Enum constants are single instances, so this value is global to the JVM; it starts false
		 * until setupFlags or a checkbox sets it.
		 */
		protected boolean			value = false;
		
		/**
		 * Tooltip text for the constant's checkbox on the options page.
		 */
		public     String     tip(){
	    												
		    										switch (this) {
		    										case TolerateHexCharactersInTXT:		
		    																			return( "Check this box to force conversion of files containing untranslatable text to TXT files. " +
		    																					"This check box is intended for source members containing largely TXT data, " +
		    																					"with a little hexidecimal data; e.g., ISPF panels" );       
		    										case ReportDateFormatErrors:		
			    																		return( "Some of the Date fields in the XMIT header contain binary zeros. " +
		    																					"If this flag is checked, those Date format errors are not reported in obvaRia's LOG" );

		    										case RouteConsoleToLogFile:
		    																			return( "Check this box to route console log to a file");
		    										case ContinueConsoleLogFile:
		    																			return( "Check this box to append console log to a file; " + 
		    																					"or if unchecked, the log file will be restarted (requires RouteConsoleToLogFile)");  		    										
		    										case TrackPDSInfo:
		    																			return( "For diagostic purposes: " +
		    																							"check this box to report IEBCOPY Header information");

		    										case TrackMemberExtraction:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report destination file information");

		    										case TrackDirectoryScan:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report to report member inforation found in directory");
		    										case TrackDEBValues:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report DEB contents from IEBCOPY Header 2 record");
		    										case TrackFileInfo:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report input file information");
		    										case RunStatus:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report general flow information");
		    										case TrackXMITInfo:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report XMIT header information in obvaRia's LOG");
		    										case VerifyMemberOffsets:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report progress of extract throughout member");
		    										case DragConsole:
		    																			return( "For diagostic purposes: " +
    																								"check to report source and target information when dragging and dropping XMIT contents into directories");
		    										case XMITFILEoffsets:
		    																			return( "For diagostic purposes: " +
		    																					"check this box to report significant XMITFILE content start and length");
		    										};
		    										return( null );
	    										}
		public void set(boolean b) {
		    											value = b;
		    									};    									
		
		public boolean value() {
		    											return( value );
		    									};
	}
	
	/**
	 * Rows of the User Info table in display order; ordinals double as row indexes. Version and
	 * configuration cannot be edited, and only the log file, message file and temporary directory
	 * rows save an edit.
	 */
	enum userInfo {
	        VERSION,
	        CONFIGURATION,
	        CHARSETS,
	        HELP,
	        CONSOLELOG, 
	        MESSAGEFILE,
	        TEMPDIR;

	        public String label() {
			    				switch (this) {
				    										case VERSION: 			return( "Version:" );
				    										case CONFIGURATION: 	return( "Configuration:" );
				    										case CHARSETS: 			return( "Supported Character Sets:" );
				    										case HELP:	 			return( "Help:" );
				    										case CONSOLELOG:		return( "Console Log:" );
				    										case MESSAGEFILE:		return( "Message File:" );				    										
				    										case TEMPDIR:	 		return( "Temporary Directory:" );
	    										};
			    				return( null );
				    			};
	        
		    /**
		     * Needs the static display set, since colours come from its system palette.
		     */
		    public Color getForeground() {
			    							switch (this) {
				    										case VERSION: 			return display.getSystemColor(SWT.COLOR_BLACK);
				    										case CONFIGURATION: 	return display.getSystemColor(SWT.COLOR_BLUE); 
				    										case CHARSETS: 			return display.getSystemColor(SWT.COLOR_BLUE);   
				    										case HELP:	 			return display.getSystemColor(SWT.COLOR_BLUE);         
				    										case CONSOLELOG:		return display.getSystemColor(SWT.COLOR_BLUE);         
				    										case MESSAGEFILE:		return display.getSystemColor(SWT.COLOR_BLUE);         
				    										case TEMPDIR:	 		return display.getSystemColor(SWT.COLOR_BLUE);         
			    											}
							    			return( null );
				    			}

		    public String tip() {
			    						switch (this) {
				    										case VERSION: 			return( "Contains version and modification level for the obvaRia utility" );
				    	    		
				    										case CONFIGURATION: 	return( "The configuration file contains and preserves runtime information for the obvaRia utility. "+
				    																		"(Filename is not changeable)" ); 
				    										
				    										case CHARSETS: 			return( "The CodePage.XML file contains the character set names potentially supported by this program. "+
				    																		"(Filename is not changeable) " );   
				    	    		
				    										case HELP:	 			return( "The Help System HTML contains information about using this program. (Filename is not changeable) " );         				    										
				    										case CONSOLELOG: 		return( "The obvaRia utility reports status information in this log file, provided RouteConsoleToLogFile is checked." );
				    										case MESSAGEFILE:				return( "Contains the MSGFILE extracted an XMITFILE. If this file is empty then the XMIT was built without a MSGFILE." );				    										
				    										case TEMPDIR:	 		return( "This is the directory where obvaRia temporarily places extracted members" );
				    			}
				    			return( null );
				    		}

		    /**
		     * Some values have side effects: the configuration row creates the work directory, and
		     * the message file and temporary directory rows create the temporary directory.
		     */
		    public String value() {
			    							switch (this) {
				    										case VERSION: 			return( profile.getVersion() );
				    	    		
				    										case CONFIGURATION: 	return( profile.getProfileName()  ); 
				    										case CHARSETS: 			return( profile.getCharSetDefinitions() );   
				    	    		
				    										case HELP:	 			return( profile.getHelpSystem());         				    										
				    										case CONSOLELOG: 		return( profile.getLogFileName() );	
				    										case MESSAGEFILE:				return( profile.getMessageFileName() );				    										
				    										case TEMPDIR:	 		return( profile.getTemporaryDirectory());
				    			}
				    			return( null );
				    		}
		    /**
		     * Opens value() in the text viewer. The Java desktop choice uses Desktop.edit, the
		     * internal choice runs the bundled member viewer, any other choice runs that program
		     * with the file name, and a missing choice is reported and nothing is launched.
		     */
		    private void openTextFile() {
		    							String          pgm = profile.getTextViewer();

		    							if ( profile.JavaDesktopSolution.equals( pgm ) ) { 
		    								try {
		    									Desktop        desktop = Desktop.getDesktop();
		    									String         filename = value();

		    									File           file = new File(filename);
		    									desktop.edit(file);
		    								} catch (IOException e) {
		    									String  		msgText = profile.msgJavaDesktopFailed("TXT") + profile.getStackMessages(e);
		    									Status 			status = new Status(IStatus.ERROR, profile.product, msgText);
		    									StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		    								}

		    								return;
		    							}

		    							String[]        arguments = new String[2];

		    							// The bundled viewer path is the product directory plus
		    							// the relative mbrviewer path, and its whole second
		    							// argument is the single string "-filename " followed by
		    							// the file name.
		    							if ( profile.InternalProductSolution.equals( profile.getTextViewer() ) ) { 
		    								pgm = profile.getProductDirectory() + fs() + mbrviewerPath();
		    								arguments[0] = pgm;
		    								arguments[1] = "-filename " + value();
		    							} else {
		    								if (profile.getTextViewer() != null) {
		    									pgm = profile.getTextViewer();
		    									arguments[0] = pgm;
		    									arguments[1] = value();
		    								} else {
		    									String s = arguments[0];
		    									String  msgText = profile.msgUnknownViewer("TXT");
		    									Status 	status = new Status(IStatus.ERROR, profile.product, msgText);
		    									StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		    									return;
		    								}
		    							}

		    							// The launch is queued with asyncExec on the workbench
		    							// display, so it runs later on the UI thread and this
		    							// method returns first.
		    							PlatformUI.getWorkbench().getDisplay().asyncExec(new TextViewerLauncher(this, arguments));
		    								}

		    /**
		     * Opens value() for the HTML choice: the Java desktop opens it with the associated
		     * application, the internal choice shows it in a workbench browser through a file URL,
		     * and any other choice is run as a program with the file name.
		     */
		    private void openHTMLFile() {
	    								String          pgm = profile.getInternetBrowser();

	    								if ( pgm.equals( profile.JavaDesktopSolution ) ) { 
	    									try {
	    										Desktop        desktop = Desktop.getDesktop();
	    										String         filename = value();
	    										File           file = new File(filename);
	    										desktop.open(file);
	    									} catch (IOException e) {
	    										String  		msgText = profile.msgJavaDesktopFailed("HTML") + profile.getStackMessages(e);
	    										Status 			status = new Status(IStatus.ERROR, profile.product, msgText);
	    										StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
	    									}
	    									return;
		    							}

	    								// The internal choice builds the URL as file: followed by
	    								// the raw path; a malformed URL or a browser that cannot
	    								// open is logged and shown.
	    								if (pgm.equals( profile.InternalProductSolution ) ) {
	    									IWorkbenchBrowserSupport  support = PlatformUI.getWorkbench().getBrowserSupport();
	    									try {
	    										IWebBrowser       browser = support.createBrowser("someId");
	    										browser.openURL(new URL("file:" + value()));
	    									} catch (final PartInitException e) {
	    										String  msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
	    										Status 	status = new Status(IStatus.ERROR, profile.product, msgText);
	    										StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
	    									} catch (final MalformedURLException e) {
	    										String  msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
	    										Status 	status = new Status(IStatus.ERROR, profile.product, msgText);
	    										StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
	    									}
	    									return;
	    								}

	    								String[]        arguments = new String[2];
	    								arguments[0] = pgm;
	    								arguments[1] = value();

	    								PlatformUI.getWorkbench().getDisplay().asyncExec(new BrowserLauncher(this, arguments));
	    							}

		    /**
		     * Opens value() as a directory, choosing the Java desktop, the workbench browser or an
		     * external program in the same way as openHTMLFile.
		     */
		    public void openDirectory() {
			    							String          pgm = profile.getFileExplorer();

			    							if ( pgm.equals( profile.JavaDesktopSolution ) ) { 
			    								try {

			    									Desktop        	desktop     = Desktop.getDesktop();
			    									String         	filename    = value();
			    									File           	file        = new File(filename);
			    									desktop.open( file );
			    								} catch (IOException e) {
			    									String  		msgText = profile.msgJavaDesktopFailed("Directory viewer") + profile.getStackMessages(e);
			    									Status 			status = new Status(IStatus.ERROR, profile.product, msgText);
			    									StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			    								}
			    								return;
			    							}

			    							if ( pgm.equals( profile.InternalProductSolution ) ) {
			    								IWorkbenchBrowserSupport  support = PlatformUI.getWorkbench().getBrowserSupport();
			    								try {

			    									IWebBrowser       browser = support.createBrowser("someId");

			    									browser.openURL(new URL("file:" + value() ) );
			    								} catch ( final PartInitException e) {
			    									String  msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
			    									Status 	status = new Status(IStatus.ERROR, profile.product, msgText);
			    									StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			    								} catch (final MalformedURLException e) {
			    									String  msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
			    									Status 	status = new Status(IStatus.ERROR, profile.product, msgText);
			    									StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			    								}
			    								return;
			    							}

			    							String[]        arguments = new String[2];
			    							arguments[0] = pgm;

			    							arguments[1] = value();

			    							PlatformUI.getWorkbench().getDisplay().asyncExec(new FileExplorerLauncher(this, arguments));
			    						}

		    	/**
		    	 * Dispatches on profile.fileID rather than on this constant; the double-click
		    	 * handler calls it on fileID, so the two agree there. The version row has no
		    	 * action.
		    	 */
		    	public void open() {
		    		
		    							// open the selected entry with the viewer for its file type
		    		
		    							switch (profile.fileID) {
			    	    							case CONFIGURATION:																				
			    	    							case CHARSETS:	
			    	    							case MESSAGEFILE:
		    	    								case CONSOLELOG:	openTextFile();						break;
		    	    	    						case HELP:	 		openHTMLFile();						break;
		    	    	    						case TEMPDIR:	 	openDirectory();					break;
		    	    	    						default			: break;
		    	    	    					}
		    	}
	}
	
}
