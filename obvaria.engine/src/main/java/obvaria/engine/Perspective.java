/*
 * Builds the workbench page and starts processing the input file. The editor area is hidden and a
 * left folder is given placeholders for four views. The file name is taken from the command line.
 * The first pass then runs Unpack under a progress dialog. Flags that the pass sets in profile
 * decide which views are added to the folder afterward.
 */
package obvaria.engine;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class Perspective implements IPerspectiveFactory {

	/**
	 * Creates the initial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		// The editor area stays hidden but is still used as the reference part that the folder is
		// placed beside.
		String editorArea = layout.getEditorArea();
		// Don't show the editor Area
		layout.setEditorAreaVisible(false);

		
		// The folder takes half the page to the left of the editor area. It is kept in Application
		// so that views can be added after the first pass.
		Application.folder = layout.createFolder("messages", 
										IPageLayout.LEFT, 
										(float).50, 
										editorArea);

	
		// The ":*" suffix lets the placeholder match any secondary id, so several instances of
		// each view can open in this folder.
		Application.folder.addPlaceholder(ViewDirectory.ID + ":*");
		Application.folder.addPlaceholder(ViewXMITinfo.ID  + ":*");
		Application.folder.addPlaceholder(ViewPDSinfo.ID   + ":*");
		Application.folder.addPlaceholder(ViewXMITmessageText.ID  + ":*");
		
		// the profile shared with Application
		profile currentProfile = Application.getProfile();
		// get a handle on the workbench window's shell
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		// the profile needs a handle to the shell for other threads
		profile.setShell(shell);
				
		obvaRiaConsole console = new obvaRiaConsole();
		String arg, filename = null;
		
		// the input arguments from the command line
		String[] args = Platform.getCommandLineArgs();
		// The scan stops at the first file name it finds, and every other option is assumed to
		// take one value, which is skipped. For example, with args -data ws report.xmi, "ws" is
		// skipped and "report.xmi" becomes the file name.
		for (int i=0; i<args.length;i++) {
			arg = args[i].trim();
			console.println("A-arg["+i+"]: "+arg);
			if (arg.equals("-filename")) {
				if (i + 1 < args.length) {
					filename = args[i+1].trim();
				}
				break;
			} else if ((arg.length() > 10) && (arg.substring(0,10).equals("-filename "))) {
				filename = arg.substring(10).trim(); // all that follows "-filename ", a space too
				break;
			} else if (!arg.startsWith("-")) {
				filename = args[i].trim();
				break;				
			} else if (i + 1 < args.length) {
				// skip the option's value
				arg = args[++i].trim();
				console.println("B-arg["+i+"]: "+arg);
			}
		}
		
		
		if (filename != null) { 
			try {
				// this is the name of the file to be processed
				shell.setText(filename);
				// FileData is constructed first because both the existence check and GetFullName
				// below go through it.
				new FileData(filename);
				if (!FileData.ifExists(filename)) {
					String err = currentProfile.msgXMITfileDoesNotExist(filename);
					Status status = new Status(IStatus.ERROR, 
												 "obvaria.engine", err);
					StatusManager.getManager().handle(status, StatusManager.LOG | 
																		StatusManager.SHOW);
					return;
				}
				// Unpack must finish before the next lines, because the flags it sets choose the
				// views to add.
				doFirstPassOnXmitFile(FileData.GetFullName());
				// The Directory and PDS Info views appear only when an IEBCOPY header was found;
				// XMIT Info is always added.
				if (profile.doesIEBCOPYheaderExist()) {
					Application.folder.addView(ViewDirectory.ID);
					Application.folder.addView(ViewPDSinfo.ID);
				}
				Application.folder.addView(ViewXMITinfo.ID);
				if (profile.doesXMITmessageDataExist()) {
					Application.folder.addView(ViewXMITmessageText.ID);
				}
				console.done();
			} catch (IOException e) {
				String err = profile.genericErrorMessage()+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, 
										   "obvaria.engine", err);
				StatusManager.getManager().handle(status, StatusManager.LOG | 
																	StatusManager.SHOW);
			}
		} else {
			String err = currentProfile.msgMissingFileNameParameter();
			// Without a file name nothing is unpacked and only the error dialog is shown.
			MessageDialog.openError(shell, "Error", err);
		}
	}
	
	/**
	 * Records the file as the profile's active file, then runs Unpack in a progress dialog. With
	 * fork and cancel both true, the work runs off the UI thread and can be cancelled, while run
	 * returns only when the work ends.
	 */
	private static void doFirstPassOnXmitFile(String xmitfile) {
		Application.getProfile();
		Shell shell = profile.getShell();
		profile.setActiveFile(xmitfile);
		Unpack op = null;
		try { 
			op  = new Unpack(xmitfile);
			ProgressMonitorDialog pdm = new ProgressMonitorDialog(shell);
			pdm.run(true, true, op);
			pdm.setBlockOnOpen(true);
				
		} catch (InvocationTargetException e) {
			String err = profile.genericErrorMessage()+profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR, 
										 "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
			// A failure inside Unpack ends the whole process with the profile's exit code, whereas
			// a cancel, signalled by InterruptedException, is only reported.
			System.exit(profile.getExitCode());
		} catch (InterruptedException e) {
			String err = profile.genericErrorMessage()+profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR, 
										 "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		} 
	}
}
