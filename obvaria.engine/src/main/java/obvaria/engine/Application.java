package obvaria.engine;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The XMIT unpacker (unxmitpgm): the application that P/unxmitpgm/unxmitpgm runs
 */
public class Application implements IApplication {

	// the folder that Perspective creates and fills with the views
	public static IFolderLayout folder = null;

	/**
	 * Stays null until start() runs, so getProfile() returns null before the workbench is created.
	 */
	private static profile currentProfile = null;

	/**
	 * @return the profile shared by the program's classes
	 */
	public static profile getProfile() {
		return currentProfile;
	}

	/**
	 * The profile and its display are set before the workbench starts, because window advisors
	 * read the profile while opening. The display is disposed in the finally block even if the
	 * workbench throws.
	 */
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			currentProfile = new profile();
			profile.setDisplay(display);
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			if (returnCode == PlatformUI.RETURN_RESTART)
				return IApplication.EXIT_RESTART;
			return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// stop() may be called off the UI thread, so the close runs on the display thread. The
		// isDisposed check covers a display that was torn down in the meantime.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}
}
