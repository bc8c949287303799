/*
 * Command handler that asks the user for a file, remembers the chosen folder in the profile as the
 * next starting folder, and shows the file in a new tab. A cancelled dialog does nothing. An
 * IOException from parsing the path is logged and shown.
 */
package obvaria.mbrviewer;

import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class HandleOpen implements IHandler
{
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
		Shell shell = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell();
		profile app = Application.getProfile();
		// Other code reads this shell from the profile; FileData.saveas uses it as the parent of
		// its dialog.
		app.setShell(shell);
		
		String filename ="";
		String extensions[] = new String[2];

		app = Application.getProfile();
		String path = app.getLastPath();
		// The first filter lists only .txt files; the second shows every file.
		extensions[0] = "*.txt";
		extensions[1] = "*.*";
		
		FileDialog dialog = new FileDialog(shell,SWT.OPEN);
		dialog.setFilterExtensions(extensions);
		dialog.setFilterPath(path);
		filename = dialog.open();
	
		if(filename != null)
		{
			try
			{
				// The folder the user ended in, not the one passed in, becomes the next starting
				// folder.
				path = dialog.getFilterPath();
				app = Application.getProfile();
				app.setLastPath(path);
				
				app = Application.getProfile();
				app.setActiveFile(filename);
				
				// displayMember builds its own FileData from the same name, so the static path
				// fields are set twice with the same values.
				new FileData(filename);
				new displayMember(filename);
			}
			catch (IOException e)
			{
				String msgText1 = profile.msgUnabletoAccess(filename) + profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR,"obvaria.entry",msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
		}
		return null;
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
