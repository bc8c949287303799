package obvaria.engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Route console message traffic into the status log if the user
 *         wants to.
 */
public class obvaRiaConsole {
    /**
     * Static, so every instance shares one file name, and each new instance restarts the file
     * again.
     */
    static FileOutputStream fileStream = null;
    static String filename = null;
    static boolean append  = false;

    /**
     * @return The console logfile name, or null, if redirection
     *         to the console log is not in effect.
     */
    public String getLogFile(){
    	return filename;
    }

    /**
     * Prepare console logger to redirect messages to a file based
     *            upon user preferences.
     */
    public obvaRiaConsole() {
    	try {
    		if (profile.RouteConsoleToLogFile()) {
    			filename = profile.getLogFileName();
    			// Opening with append false empties an existing file; with ContinueConsoleLogFile
    			// it keeps its content. A path that cannot be opened lands in the
    			// FileNotFoundException branch and sets exit code 25.
    			fileStream = new FileOutputStream(filename, profile.ContinueConsoleLogFile());
    			fileStream.close(); // the messages go through the log: the file is only restarted here
    		}
    		// Reached only when no exception occurs, whether or not routing is on.
    		append = true;
		} catch (FileNotFoundException fnfEx) {
			String msgText = profile.msgLogFileDoesNotExist(filename) + profile.getStackMessages(fnfEx);
    		Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
    		StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		} catch (Exception ex) {
    		String msgText = profile.msgLogFileRedirectionException(filename) + profile.getStackMessages(ex);
    		Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
    		StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		}
    }

    /**
     * Write message to console log as an OK status message
     * @param s
     */
    public static void println(String s) {
		if (profile.RouteConsoleToLogFile()) {
			// Frame 0 is getStackTrace itself and frame 1 is this method, so frame 2 is normally
			// the caller. Calling println through another helper would tag the helper instead. The
			// tag goes where the Status expects a plugin id.
			StackTraceElement st = Thread.currentThread().getStackTrace()[2];
			String who = "[" + st.getClassName() + "#" + st.getMethodName() + "(" + st.getLineNumber() + ")] ";
			Status status = new Status(IStatus.OK, who, s);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		} else {
			System.out.println(s);
		}
    }

    /**
     * Write message to console log with the given severity
     * @param severity
     * @param s
     */
    public static void println(int severity, String s) {
		if (profile.RouteConsoleToLogFile()) {
			Status status = new Status(severity, profile.product, s);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		} else {
			System.out.println(s);
		}
    }

    /**
     * Announce the end of redirected console output.
     */
    public void done() {
    	if (profile.RouteConsoleToLogFile())
			println("Redirecting file output back to console");
    }

    /**
     * @return The name of the file to hold console messages
     */
    public String getMessagesName(){
    	return filename;
    }

    /**
     * Create a directory if it does not exist yet
     *
     * @param newdirectory
     */
    public static void CreateDirectory(String newdirectory) {
        File theDir = new File(newdirectory);
        if (!theDir.exists()) {
        	if (profile.TrackFileInfo())
        		println("Creating directory:   " + newdirectory);
            // mkdirs also creates missing parent directories, unlike profile.CreateDirectory.
            theDir.mkdirs();
        }
    }

    /**
     * Determine if a filename exists in the OS
     *
     * @param newDir
     * @return boolean filename exists
     */
    public static boolean ifExists(String newDir) {
        File theDir = new File(newDir);
        return theDir.exists();
    }
}
