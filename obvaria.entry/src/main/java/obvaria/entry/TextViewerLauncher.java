/*
 * Starts the TXT viewer program from a command array when run, without waiting for it to finish.
 */
package obvaria.entry;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

class TextViewerLauncher implements Runnable
{
	
    final profile.userInfo owner;
    private final String[] arguments;

    TextViewerLauncher(profile.userInfo owner, String[] arguments)
    {
        this.owner = owner;
        this.arguments = arguments;
    }

    public void run()
    {
        try
        {
            ProcessBuilder p = new ProcessBuilder(arguments);
            p.start();
        } catch (IOException e)
        {
            // On failure the program name, taken from element 0, and the exception's stack
            // messages are logged and shown to the user as an error.
            String pgmname = arguments[0];
            String msgText1 = profile.msgUnableToLaunchViewer("TXT Viewer", pgmname) + profile.getStackMessages(e);
            Status status = new Status(IStatus.ERROR, profile.product, msgText1);
            StatusManager.getManager().handle(status, StatusManager.LOG|StatusManager.SHOW);
        }
    }

}
