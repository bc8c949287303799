/*
 * Handles the open command. execute shows a file dialog filtered by the extensions kept in profile
 * and passes the chosen path to unpackXMIT. unpackXMIT reads the unpacker setting from profile and
 * acts in one of three ways. With no program set it reports an error, with the desktop solution it
 * asks the system to open the file, and otherwise it starts a process for the bundled unpacker or
 * the named program. Failures are logged and shown through the status manager.
 */
package obvaria.entry;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Opens an XMIT file: asks for it, then hands it to the XMIT unpacker the profile names
 */
public class HandleOpen implements IHandler
{
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {}

	@Override
	public void dispose() {}

	@Override
	public boolean isEnabled()
	{
		// The handler is always enabled and keeps no listeners, so the add and remove methods have
		// nothing to do.
		return true;
	}

	@Override
	public boolean isHandled()
	{
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(profile.getExtensions());
		String filename = dialog.open();
		// open returns null when the user cancels, and then nothing is started.
		if (filename != null)
			unpackXMIT(filename);
		return null;
	}

	/**
	 * Starts the XMIT unpacker the profile names on the file
	 * 
	 * @param filename
	 */
	public static void unpackXMIT(String filename)
	{
		String pgm = profile.getObvaRiaProgram();

		if (pgm == null) {
			String msgText = profile.msgUnknownViewer("XMIT Unpacker");
			Status status = new Status(IStatus.ERROR, profile.product, msgText);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			return;
		}

		if (pgm.equals(profile.JavaDesktopSolution)) {
			try {
				// The system opens the file with whatever it associates with it, and an
				// IOException is reported, not thrown.
				Desktop.getDesktop().open(new File(filename));
			} catch (IOException e) {
				String msgText = profile.msgJavaDesktopFailed("XMIT") + profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, profile.product, msgText);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
			return;
		}

		final String[] arguments = new String[2];
		if (pgm.equals(profile.InternalProductSolution)) {
			// Option and path form one string, so the bundled unpacker receives "-filename
			// /dir/f.xmi" as a single argument, not two.
			arguments[0] = profile.getExecutionDirectory() + System.getProperty("file.separator") + profile.unxmitpgmPath();
			arguments[1] = "-filename " + filename;
		} else {
			arguments[0] = pgm;
			arguments[1] = filename;
		}

		// The process starts later on the display thread, so execute returns at once; the array is
		// final so the Runnable can read it.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run()
			{
				try {
					new ProcessBuilder(arguments).start();
				} catch (IOException e) {
					String msgText = profile.msgUnableToLaunchViewer("XMIT Unpacker", arguments[0]) + profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR, profile.product, msgText);
					StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			}
		});
	}
}
