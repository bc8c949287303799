/*
 * Sends console-style messages to the Eclipse log through StatusManager when the profile routes
 * the console to a log file, and creates directories on request. The constructor only opens and
 * closes the log file, emptying it unless the profile asks to continue it, and sets append. The
 * static println methods do the logging and need no instance.
 */
package obvaria.entry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Routes console messages to the Eclipse log when enabled in the profile.
 */
public class obvaRiaConsole
{
	public String getLogFile() {
		return(filename);
	}
	
	
	static FileOutputStream fileStream = null;
	static String filename = null;
	static boolean append = false;

	public obvaRiaConsole()
	{
		try {
			if(profile.RouteConsoleToLogFile()) {
				filename = profile.getLogFileName();
				// The continue flag is passed as append: when true the old content is kept, and
				// when false the file is emptied.
				fileStream = new FileOutputStream(filename,profile.ContinueConsoleLogFile());
				fileStream.close(); // the messages go through the log: the file is only restarted here
			}
			append = true;
		} catch (FileNotFoundException fnfEx){
			String msgText = profile.msgLogFileDoesNotExist(filename) + profile.getStackMessages(fnfEx);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
			StatusManager.getManager().handle(status, StatusManager.LOG|StatusManager.SHOW);
		} catch (Exception ex){
			String msgText = profile.msgLogFileRedirectionException(filename) + profile.getStackMessages(ex);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
			StatusManager.getManager().handle(status, StatusManager.LOG|StatusManager.SHOW);
		}
	}

	// Logs the message tagged with the caller's class, method and line
	public static void println(String s)
	{
		if(profile.RouteConsoleToLogFile()) {
			// Element 0 is getStackTrace and element 1 is this method, so element 2 is the caller
			// whose class, method and line tag the message.
			StackTraceElement st = Thread.currentThread().getStackTrace()[2];
			String who = "[" + st.getClassName() + "#" + st.getMethodName() + "(" + st.getLineNumber() + ")] ";
			Status status = new Status(IStatus.OK, who, s);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		}
	}
	
	/**
	 * Logs under the product id at the given severity, with no caller tag.
	 */
	public static void println(int severity, String s)
	{
		if(profile.RouteConsoleToLogFile()) {
			Status status = new Status(severity, profile.product, s);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		}
	}

	public void done()
	{
		if(profile.RouteConsoleToLogFile()) {
			obvaRiaConsole.println("Redirecting file output back to console");
		}
	}

	public String getMessagesName()
	{
		return(filename);
	}


	public static void CreateDirectory(String newdirectory)
	{
        File theDir = new File(newdirectory);                    // Create the new directory
        if (!(theDir.exists())) {
			if(profile.TrackFileInfo())
				println("Creating directory:   " + newdirectory);
            // mkdir creates only the last level, so the parent directory must already exist.
            theDir.mkdir();
        }
	}
	
	public static boolean ifExists(String newDir)
	{
        File theDir = new File(newDir);
		return(theDir.exists());
	}
}
