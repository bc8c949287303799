/*
 * Holds the viewer's application-wide state in static fields: the SWT shell and display, the
 * active file and styled text, window geometry, the log file, temporary directory and last path,
 * and a process exit code. Constructing a profile loads an XML properties file from a per-user
 * work directory into these fields, with defaults for absent keys. done() reads the shell's
 * current state and writes the properties back to the same file, so it needs the constructor to
 * have run and the shell to be set. Load and save errors are logged and shown through the Eclipse
 * StatusManager, not thrown.
 */
package obvaria.mbrviewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.statushandlers.StatusManager;

import obvaria.engine.OPSYS;

public class profile {

   public static Shell shell     	= null;
   public static Display display 	= null;
   public static Text text       	= null;
   /**
    * Filled by the constructor and rewritten by done(); because it is static, each new profile
    * replaces it and rereads the file.
    */
   private static Properties prop   	= null;
   private static String activeFile   	= null;
   private static String profileName  	= null;
   /**
    * Null until the constructor or getTemporaryDirectory() assigns it; getTemporaryDirectory()
    * fills in an OS-specific default when it is null.
    */
   private static String directory    	= null;
   private static String lastpath     	= null;
   private static String charsetfile  	= null;
   /**
    * While null, getLogFileName() computes a default path on every call instead of storing it.
    */
   private static String logfile      	= null;
   private static StyledText activeStyledText = null;
   /**
    * The four geometry values read 0 when the profile has no such key.
    */
   private static int    HowWide      	= 0;
   private static int    HowTall      	= 0;
   private static int    LeftPosition 	= 0;
   private static int    TopPosition  	= 0;
   private static boolean Maximized    	= false;
   private static boolean Minimized    	= false;
   private static FileData filedata     = null; 
   private static String  version       = "1.1.1";
   /**
    * Holds whichever code the most recently called msg helper set, from 13 to 18.
    */
   private static int    generalExitCode= 0;
   
    
   public static void setShell(Shell s) {
	   
	   shell = s;
	   
   }
   
   public static void setDisplay(Display d) {
	   
	   display = d;
	   
   }
   
   public static void setActiveFile(String fn) {
	   
	   activeFile = fn;
	   
   }

   public static String getVersion() {
	   
	   // The JVM data model is appended, so a 64-bit runtime yields "1.1.1 (64-bit)".
	   return version + " (" + System.getProperty("sun.arch.data.model") + "-bit)";
	   
   }
   
   public static Shell getShell() {
	   
	   return shell;
	   
   }
   
   public static Display getDisplay() {
	   
	   return display;
	   
   }
   
   public static String getActiveFile() {
	   
	   return activeFile;
	   
   }

   public static void selectAll() {
	   
	   FileData.selectAll();
	   
   }
 
   public static void setLeftPosition(int x) {
		
		LeftPosition = x;
		
	}

	public static void setTopPosition(int y) {
		
		TopPosition = y;
		
	}
   
   public static void setHowTall(int h) {
		
		HowTall = h;
		
	}

	public static void setHowWide(int w) {
		
		HowWide = w;
		
	}
   
	public static int getLeftPosition() {
		
		return LeftPosition;
		
	}

	public static int getTopPosition() {
		
		return TopPosition;
		
	}
   
	public static int getHowTall() {
		
		return HowTall;
		
	}

	public static int getHowWide() {
		
		return HowWide;
		
	}
	
	public static void setMaximized(boolean m) {
		
		Maximized = m;
		
	}

	public static void setMinimized(boolean m) {
		
		Minimized = m;
		
	}
	
	public static boolean isMaximized() {
		
		return Maximized;
		
	}

	public profile() {

		super();
		
		// Computing the name also creates the work directory when it is missing.
		profileName = getProfileName();
		prop = new Properties();
		
		// If the file is missing or unreadable, the error is reported, the exit code becomes 17 or
		// 14, and prop stays empty, so every default below applies.
		try (FileInputStream fos = new FileInputStream(profileName)) {
			
			prop.loadFromXML(fos);
			
		} catch (FileNotFoundException e) {
			
			String msgText = msgFileNotFound(profileName) + getStackMessages(e);
			Status status = new Status(IStatus.ERROR, "obvaria.mbrname", msgText);  
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);  
			
		} catch (IOException e) {
			
			String msgText = msgFileIOError(profileName) + getStackMessages(e);
			Status status = new Status(IStatus.ERROR, "obvaria.mbrname", msgText);  
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);  
			
		} 
			
		// Minimized is never read back from the profile, so each start begins not minimized.
		Minimized = false;
		
		setMaximized(Boolean.parseBoolean(prop.getProperty("Maximized", "false")));

		// A stored value that is not a number makes parseInt throw NumberFormatException out of
		// the constructor.
		setHowTall(Integer.parseInt(prop.getProperty("HowTall", "0")));
		setHowWide(Integer.parseInt(prop.getProperty("HowWide", "0")));
		setLeftPosition(Integer.parseInt(prop.getProperty("LeftPosition", "0")));
		setTopPosition(Integer.parseInt(prop.getProperty("TopPosition", "0")));
		
		// The defaults come from getters that build paths when their fields are null;
		// getTemporaryDirectory() and getLastPath() also store their defaults, and the directory
		// getters create folders.
		setLogFile(prop.getProperty("LogFile",getLogFileName()));
		setTemporaryDirectory(prop.getProperty("TempDirectory",getTemporaryDirectory()));
		setLastPath(prop.getProperty("LastPath", getLastPath()));
			
	}
	
	public void done() { 

		// Dereferences shell, so setShell must have been called before done().
		setMaximized(shell.getMaximized());
		setMinimized(shell.getMinimized());

		// When maximized or minimized, only the flag is written and the previously stored bounds
		// are kept. Otherwise the live bounds are saved: a shell at (100, 50) sized 800x600 stores
		// LeftPosition 100, TopPosition 50, HowWide 800, HowTall 600.
		if (isMaximized()) {

			prop.setProperty("Maximized", Boolean.toString(isMaximized()));

		} else if (Minimized) {

			prop.setProperty("Maximized", "false");

		} else {

			Rectangle r = shell.getBounds();
			int x = r.x;
			int w = r.width;
			int y = r.y;
			int h = r.height;

			prop.setProperty("LeftPosition", Integer.toString(x));
			prop.setProperty("TopPosition", Integer.toString(y));
			prop.setProperty("HowWide", Integer.toString(w));
			prop.setProperty("HowTall", Integer.toString(h));

			prop.setProperty("Maximized", "false");

		}

		prop.setProperty("LogFile", getLogFileName());
		prop.setProperty("TempDirectory", getTemporaryDirectory());
		prop.setProperty("LastPath", getLastPath());

		try (FileOutputStream fos = new FileOutputStream(profileName)) {
		
			// Writes to the same path the constructor read, overwriting the whole file with the
			// current property set.
			prop.storeToXML(fos, "mbrViewer");
			
		} catch (FileNotFoundException e) {
				
			String msgText = msgFileNotFound(profileName) + getStackMessages(e);
			Status status = new Status(IStatus.ERROR, "obvaria.mbrname", msgText);  
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);  
			
		} catch (IOException e) {
			
			String msgText = msgFileIOError(profileName) + getStackMessages(e);
			Status status = new Status(IStatus.ERROR, "obvaria.mbrname", msgText);  
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);  

		} 

	}
	
	/**
	 * Cuts s to at most n characters: ("abcdef", 3) returns "abc", while any n of at least
	 * s.length() returns s unchanged.
	 */
	public String truncate(String s, int n) {
		
		int l = s.length();
		
		if (l > n) return s.substring(0, n);
		
		return s;
		
	}
	
	private void setLogFile(String name) {
		
		logfile = name;
		
	}
	
	private static String getTemporary() {
		
		return System.getProperty("java.io.tmpdir");
		
	}
	
	private static String getAppData() {
		
		// Windows and unrecognised systems use the APPDATA environment variable; macOS and Linux
		// use the user's home directory.
		switch (OPSYS.running()) {
		
			case WINDOWS:
				
				return System.getenv("APPDATA");
				
			case MACINTOSH:
				
				return System.getProperty("user.home");
				
			case LINUX:
		
				return System.getProperty("user.home");
				
			default:
				
				return System.getenv("APPDATA");
		
	}}
	
	public static String fs() {
		
		return System.getProperty("file.separator");
		
	}
	
	private void setTemporaryDirectory(String name) {
		
		directory = name;
		
	}
	
	private static String getWorkDir() {
		
		return getAppData() + fs() + "obvaria";
		
	}

	public static String getProfileName() {
		
		// On Linux this gives <home>/obvaria/obvaria.xml.
		return CreateDirectory(getWorkDir()) + fs() + "obvaria.xml";
		
	}
	
	public static String getTemporaryDirectory() {
		
		// For systems outside the three listed, the field is left as it is.
		switch (OPSYS.running()) {
		
			case WINDOWS:

				// the Windows temporary directory already ends with a separator
				directory = directory == null ? getTemporary() + "obvaria" : directory;
				break;
			
			case MACINTOSH:
				
				directory = directory == null ? getTemporary() + fs() + "obvaria" : directory;
				break;
			
			case LINUX:	
				
				directory = directory == null ? getTemporary() + fs() + "obvaria" : directory;
				break;
				
			default:
				
				break;
			
		}
		
		// Runs on every call, so the directory is recreated if it was deleted.
		CreateDirectory(directory);
		
		return directory;
		
	}
	
	public static String CreateDirectory(String newdirectory) {
		
		// mkdir creates only the last path element and its result is ignored; the argument is
		// returned unchanged so callers can build paths around the call.
		File theDir = new File(newdirectory);
		
		if (!theDir.exists()) {
			
			theDir.mkdir();
			
		}
		
		return newdirectory;
		
	}
	
	public static String genericErrorMessage() {
		
		String message = "A Java runtime error has occurred. Please check for a Java diagostic trace in obvaRia's log: " + getLogFileName();

		return message;
		
	}

	public static String getLogFileName() {
		
		return logfile == null ? CreateDirectory(getWorkDir()) + fs() + "mbrViewer.log" : logfile;
		
	}
	
	public void setFileData(FileData mbr) {
		
		filedata = mbr;
		
	}
	
	public String getLastPath() {
		
		// Unlike getLogFileName(), the default is stored, so later calls return the same string.
		return lastpath = lastpath == null ? getTemporary() + fs() + "obvaria" : lastpath;
		
	}
	
	public void setLastPath(String path) {
		
		lastpath = path;
		
	}
	
	public static void setExitCode(int i) {
		
		generalExitCode = i;
		
	}
	
	public static String getStackMessages(IOException e) {
		
		// The text is a blank line, the exception message, then one line per stack frame.
		String errmsg = "\n\n" + e.getMessage() + "\n";
		
		StackTraceElement trace[] = e.getStackTrace();
		
		for (int i = 0; i < trace.length; i++) {
			
			errmsg += trace[i].toString() + "\n";
			
		}
		
		return errmsg;
		
	}
	
	public static int getExitCode() {
		
		return generalExitCode;
		
	}
	
	public static String msgUnableToSave(String name) {
		
		// Each msg helper sets its own exit code as a side effect, so building a message text also
		// overwrites any earlier code.
		setExitCode(13);
		
		return "Unable to save " + name;
		
	}
	 
	public static String msgFileIOError(String name) {
		
		setExitCode(14);
		
		return "File I/O error " + name;
	
	}
	
	public static String msgUnabletoAccess(String name) {
		
		setExitCode(15);
		
		return "Unable to access file " + name;
	
	}
	
	public static String msgCannotAccessProfile(String name) {
		
		setExitCode(16);
		
		return "Unable to access profile " + name;
	
	}
	
	public static String msgFileNotFound(String name) {
		
		setExitCode(17);
		
		return "File does not exist " + name;
	
	}
	
	public static String msgNoFileName() {
		
		setExitCode(18);
		
		return "No file name ";
	
	}

	public void setStyledText(StyledText styledTextObject) {
		
		activeStyledText = styledTextObject;
		
	}
	
	public StyledText getStyledText() {
		
		return activeStyledText;
		
	}

}
