/*
 * Starts the member viewer. It creates the display, makes the single profile instance reached
 * through getProfile, gives the display to profile and runs the workbench until it closes. It
 * returns EXIT_RESTART when the workbench asks for a restart, and disposes the display on every
 * path. The tab folder field is read through getFolder and stays null until setFolder is called.
 * stop closes the workbench on the display thread while it still runs.
 */
package obvaria.mbrviewer;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The member viewer: the application that P/mbrviewer/mbrviewer runs
 */
public class Application implements IApplication
{
	// the tabs of the files shown, one a file
	public static TabFolder folder = null;

	private static profile currentProfile = null;

	/**
	 * @return the profile shared by the program's classes
	 */
	public static profile getProfile()
	{
		return currentProfile;
	}

	public static TabFolder getFolder()
	{
		return folder;
	}

	public static void setFolder(TabFolder tabFolder)
	{
		folder = tabFolder;
	}

	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			currentProfile = new profile();
			profile.setDisplay(display);
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			if (returnCode == PlatformUI.RETURN_RESTART)
				return IApplication.EXIT_RESTART;
			return IApplication.EXIT_OK;
		}
		finally
		{
			display.dispose();
		}
	}

	public void stop()
	{
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// syncExec waits until the close has run on the UI thread, and the disposed check skips it
		// if the display has already gone.
		display.syncExec(new Runnable()
		{
			public void run()
			{
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}
}
