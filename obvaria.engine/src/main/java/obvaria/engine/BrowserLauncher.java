/*
 * Starts an external program from a command array when run() is called and returns without waiting
 * for it; if the start fails, an error status naming the program is logged and shown to the user.
 */
package obvaria.engine;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

class BrowserLauncher implements Runnable {
	final profile.userInfo	owner;
	private final String[] arguments;

	/**
	 * Launches a browser
	 * @param owner
	 * @param arguments
	 */
	BrowserLauncher(profile.userInfo owner, String[] arguments) {
		this.owner		= owner;
		this.arguments	= arguments;
	}

	/**
	 * Launch the browser itself
	 */
	@Override
	public void run() {
		try {
			// Element 0 is the program and the rest are its arguments.
			ProcessBuilder p = new ProcessBuilder(this.arguments);
			p.start();
        } catch (IOException e) {
        	String pgmname = arguments[0];
        	String msgText = profile.msgUnableToLaunchViewer("HTML Browser", pgmname) + profile.getStackMessages(e);
    		Status status = new Status(IStatus.ERROR, profile.product, msgText);
    		StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
        }
	}
}
