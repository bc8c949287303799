/*
 * Command handler that opens mbrviewer.htm from the install location in the desktop's default
 * program for that file. getExecutionDirectory turns the Eclipse install URL into a native path
 * once and caches it in a static field for later calls. Failures to open are logged and shown
 * rather than thrown.
 */
package obvaria.mbrviewer;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

import obvaria.engine.OPSYS;

public class HandleHelp implements IHandler
{
	/**
	 * Null until the first getExecutionDirectory call, then reused for the rest of the process.
	 */
	static String execDirectory = null;
	@Override
	public void addHandlerListener(IHandlerListener handlerListener)
	{
		
	}

	@Override
	public void dispose()
	{
		
	}

	@Override
	public Object execute(ExecutionEvent event)
	{
		 String filename = getExecutionDirectory() + fs() + "mbrviewer.htm";
		 try
		 {
		     Desktop desktop = Desktop.getDesktop();
		     File file = new File(filename);
		     // Hands the file to the application the desktop associates with it; an IOException is
		     // reported below, and execute still returns null.
		     desktop.open(file);
		 }
		 catch (IOException e)
		 {
			String msgText1 = "Failed to open " 
					+ filename 
					+ " " 
					+ profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR,"mbrviewer",msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		 }
		return null;
	}

	public static String getExecutionDirectory()
	{
		if (execDirectory == null)
		{
			String path;
			// The URL path uses forward slashes; on Windows it looks like /C:/app/, which the
			// steps below turn into C:/app and then C:\app.
			URL url = Platform.getInstallLocation().getURL();
			path = url.getPath();
			// Windows always has a leading slash. Remove it
			if (OPSYS.running() == OPSYS.WINDOWS)
			{
				if (path.charAt(0) == '/')
					path = path.substring(1);
				int l = path.length();
				// Only the Windows branch trims a trailing slash; on other systems a trailing
				// slash stays in the path.
				if (path.charAt(l-1) == '/')
					path = path.substring(0,l-1);
			}
			
			// Now, use one-character file separator
			char fs = System.getProperty("file.separator").charAt(0);
			path = path.replace('/', fs);

			execDirectory = path;
		}
		return execDirectory;
	}

	private static String fs()
	{
		return System.getProperty("file.separator");
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public boolean isHandled()
	{
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener)
	{
		
	}
}
