package obvaria.entry;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

class ProfileUserInfoClosure2 implements Runnable
{
	
    final profile.userInfo owner;
    private final String[] arguments;

    ProfileUserInfoClosure2(profile.userInfo info, String[] ss)
    {
        owner = info;
        arguments = ss;
    }

    public void run()
    {
        try
        {
            ProcessBuilder p = new ProcessBuilder(arguments);
            @SuppressWarnings("unused")
			Process pp = p.start();
        } catch (IOException e)
        {
            String pgmname = arguments[0];
            String msgText1 = profile.msgUnableToLaunchViewer("HTML Browser", pgmname) + profile.getStackMessages(e);
            Status status = new Status(IStatus.ERROR, profile.product, msgText1);
            StatusManager.getManager().handle(status, StatusManager.LOG|StatusManager.SHOW);
        }
    }

}
