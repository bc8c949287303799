/*
 * Performs the first pass over an XMIT file as a runnable that Perspective runs in a progress
 * dialog. The constructor reports a missing or empty file but still keeps the name. run publishes
 * the progress monitor, builds FileData and then XMITFile, which traverses the file. When debug is
 * above zero it then prints the COPYR1 and INMR0x data.
 */
package obvaria.engine;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.statushandlers.StatusManager;

public class Unpack implements IRunnableWithProgress {

	/**
	 * When this is above zero, run prints the COPYR1 and INMR0x data after the traversal; it
	 * starts at 1 and clear sets it back to 1.
	 */
	static int                  debug   = 1;
	String                      name    = null;
	/**
	 * Static so that code outside this object can reach the running task's monitor; run sets it
	 * and it stays set afterward.
	 */
	public static IProgressMonitor monitor = null;  
	
	
	Unpack(String xmitFileName) {
		name = xmitFileName;
		// check the name and existence
		File theFile = new File(xmitFileName);
        profile.getShell();
		// Errors are reported without stopping the constructor. File.length returns 0 for a
		// missing file, so a missing name also triggers the corruption message below.
		if (!theFile.isFile()) {
			String err = profile.msgXMITfileDoesNotExist1(xmitFileName);
			Status status = new Status(IStatus.ERROR, 
					 				   "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		}

		long size = theFile.length();
		
		if (size == 0) {
			String err = profile.msgXMITFileCorruption(xmitFileName);
			Status status = new Status(IStatus.ERROR, 
									    "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		}
		
		if (profile.TrackFileInfo()) {
			obvaRiaConsole.println("File:" + xmitFileName);
		}
	}

	public void run (IProgressMonitor moni) throws InvocationTargetException, InterruptedException {
		Unpack.monitor = moni;
        // The task has 100 work units and its label shows the file name.
        monitor.beginTask("Digging through "+name, 100);

		try {
			// A failure here is reported and the XMITFile traversal still runs.
			new FileData(name);
		} catch (IOException e1) {
			String err=profile.genericErrorMessage()+profile.getStackMessages(e1);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		}
		
		try {
			// this is where the xmit file is traversed
			new XMITFile(name);
		} catch (IOException e) {
			String err=profile.genericErrorMessage()+profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		}

		if (debug > 0) {
			COPYR1.PrintData();
			INMR0x.PrintData();
		}
		// done is reached even when either step failed, so the progress dialog always gets an end.
		monitor.done();
	}
	
	public void clear () {
		debug = 1;
		name  = null;
	}
}
