/*
 * Opens the help document named by the profile's help system setting, choosing how from the
 * profile's internet browser setting: the desktop's default application, the workbench's internal
 * browser, or an external program started with ProcessBuilder. Each path reports a failure as an
 * error status that is both logged and shown, then returns null. The listener and dispose methods
 * do nothing, and the handler always reports itself enabled and handled.
 */
package obvaria.engine;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.statushandlers.StatusManager;

public class HandleHelp implements IHandler {

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {}

	@Override
	public void dispose() {}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		String pgm = profile.getInternetBrowser();
		String filename = Application.getProfile().getHelpSystem();

		// The Java desktop choice hands the file straight to the platform's registered default
		// application through Desktop.open, without building a URL.
		if (pgm.equals(profile.JavaDesktopSolution)) {
			try {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(filename);
				desktop.open(file);
			} catch (IOException e) {
				// Error occurred while launching default
				// viewer
				String msgText1 = profile.msgJavaDesktopFailed("HTML")
						+ profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, profile.product,
						msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
			return null;
		}

		if (pgm.equals(profile.InternalProductSolution)) {
			IWorkbenchBrowserSupport support = PlatformUI.getWorkbench()
					.getBrowserSupport();

			try {
				IWebBrowser browser;

				try {
					browser = support.createBrowser("someId");
					// The URL is formed by prefixing "file:" to the configured path, so
					// /opt/help/index.html becomes file:/opt/help/index.html; a string that cannot
					// form a URL lands in the outer MalformedURLException handler.
					browser.openURL(new URL("file:" + filename));
				} catch (PartInitException e) {
					// Error occurred while launching default
					// viewer
					String msgText1 = profile.genericErrorMessage()
							+ profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR, profile.product,
							msgText1);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			} catch (MalformedURLException e) {
				// Error occurred while launching default viewer
				String msgText1 = profile.genericErrorMessage()
						+ profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, profile.product,
						msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
			return null;
		}

		// Any other browser setting is taken as a program path, and the command is that program
		// with the help file as its only argument.
		final String[] arguments = new String[2];
		arguments[0] = pgm;
		arguments[1] = filename;

		Display display = PlatformUI.getWorkbench()
					.getDisplay();

		// The launch is queued on the UI thread with asyncExec, so execute returns before the
		// process starts, and a launch IOException is reported later from the runnable instead of
		// reaching the caller.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					ProcessBuilder p = new ProcessBuilder(arguments);
					p.start();
				} catch (IOException e) {
					// Error occurred while launching default viewer
					String pgmname = arguments[0];
					String msgText1 = profile.msgUnableToLaunchViewer("HTML Browser",pgmname) 
							 + profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR, profile.product,
							msgText1);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			}
		});
		return null;

	}
}
