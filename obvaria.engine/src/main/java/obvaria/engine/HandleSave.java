/*
 * Saves the members selected in the shared table into a directory the user picks in a
 * DirectoryDialog, extracting each one with Member.StoreIn. Names that would resolve outside that
 * directory, and rows whose extraction fails, are reported as logged and shown error statuses
 * while the loop moves on to the next row. The selection is cleared afterwards whether or not
 * anything was saved.
 */
package obvaria.engine;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.statushandlers.StatusManager;

public class HandleSave implements IHandler {

	public void addHandlerListener(IHandlerListener handlerListener) {
		// Nothing to do
	}

	public void dispose() {
		// Nothing to do
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		// Nothing to do
	}

	/**
	 * This is the actual handler execution method.
	 * 
	 * @param ExecutionEvent
	 * @throws ExecutionException
	 */

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = null;
		Table table = null;
		DirectoryDialog dlg = null;
		TableItem[] selection = null;

		shell = Application.getProfile().getShell();
		table = Application.getProfile().getTable();
		dlg = new DirectoryDialog(shell);
		String mbr = "";
		String target = "";

		/* Get the FileSeparator value from the FileData class */
		FileData.GetFileSeparator();

		/* Get the Directory value from the FileData class */
		FileData.GetDirectory();

		/* show the DirectoryDialog to select the target directory */
		target = dlg.open();

		// DirectoryDialog.open returns null when the user cancels, so nothing is stored.
		if (target != null) {
			if (profile.TrackMemberExtraction())
				obvaRiaConsole.println("Target:    " + target);
			selection = table.getSelection();
			for (int i = 0; i < selection.length; i++) {
				if (profile.TrackMemberExtraction())
					obvaRiaConsole.println(selection[i].getText());
				mbr = selection[i].getText();

				// The same containment check as in HandleOpen rejects names such as ../x before
				// anything is written.
				if (!isInside(target, mbr)) {
					String msgText = profile.genericErrorMessage() + mbr.trim();
					Status status = new Status(IStatus.ERROR, "obvaria.engine",
							msgText);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
					continue;
				}

				try {
					// A failed store is reported but does not stop the remaining rows from being
					// saved.
					Member.StoreIn(target, mbr);
				} catch (IOException e1) {
					// Error occurred while copying members
					String msgText = profile.genericErrorMessage()
							+ profile.getStackMessages(e1);
					Status status = new Status(IStatus.ERROR, "obvaria.engine",
							msgText);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			}
		}

		/* reset selection */
		table.deselectAll();

		return null;
	}

	/**
	 * True only when base joined with the trimmed name, once canonicalized, has base's canonical
	 * form as its direct parent; an IOException while resolving counts as false.
	 */
	private static boolean isInside(String base, String name) {
		try {
			File dir = new File(base).getCanonicalFile();
			File file = new File(dir, name.trim()).getCanonicalFile();
			return dir.equals(file.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

}
