/*
 * Opens the members selected in the shared table: each one is first extracted into the profile's
 * temporary directory, then opened by a tool chosen from its file type. Extraction and opening run
 * as two passes over a members array whose slots stay null for rows that were rejected or failed,
 * so the second pass skips them. Types map to openTextFile, openProgramFile (which hex-dumps the
 * file and opens the dump as text) and openXMITFile; each reads its viewer choice from profile and
 * reports failures as logged and shown error statuses. The table selection is cleared at the end,
 * including when no temporary directory is configured.
 */
package obvaria.engine;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 *
 * The Handler class uses the table selections to determine what was selected in the table and  
 * extracts the appropriate member or file
 * 
 * see FILETYPE (enum) for supported FILETYPES
 * 
 * 
 */

public class HandleOpen implements IHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse
	 * .core.commands.IHandlerListener)
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		// Nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	@Override
	public void dispose() {
		// Nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	@Override
	public boolean isHandled() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse
	 * .core.commands.IHandlerListener)
	 */
	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		// Nothing to do
	}

	/**
	 * This is the actual handler execution method.
	 * 
	 * @param ExecutionEvent
	 * @throws ExecutionException
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		direntry pds = null;
		Table table = null;
		TableItem[] selection = null;
		String[] members = null;
		String member = null;
		Application.getProfile().getShell();
		table = Application.getProfile().getTable();
		String mbr = "";
		String ext = "";
		String target = "";
		String fs = "";

		/* Get the FileSeparator value from the FileData class */
		fs = FileData.GetFileSeparator();

		/* Get the Directory value from the FileData class */
		FileData.GetDirectory();

		/* get the temporary directory */
		target = profile.getTemporaryDirectory();

		// A null temporary directory skips both passes, leaving only the deselect below.
		if (target != null) {
			if (profile.TrackMemberExtraction())
				obvaRiaConsole.println("Target:    " + target);
			selection = table.getSelection();
			members = new String[selection.length];
			for (int i = 0; i < selection.length; i++) {
				if (profile.TrackMemberExtraction())
					obvaRiaConsole.println(selection[i].getText());
				mbr = selection[i].getText();
				// The directory entry looked up by the row text supplies the extension used to
				// name the extracted file.
				pds = Directory.Entry.get(mbr);
				// Rows whose names would resolve outside the target directory are reported and
				// skipped, leaving members[i] null.
				if (!isInside(target, mbr)) {
					String msgText = profile.genericErrorMessage() + mbr.trim();
					Status status = new Status(IStatus.ERROR, "obvaria.engine",
							msgText);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
					continue;
				}
				// For example, target /tmp, separator / and row text "ABC  " with extension TXT
				// give /tmp/ABC.TXT.
				members[i] = target + fs + mbr.trim() + "."
						+ pds.GetExtension();

				try {
					Member.StoreIn(target, mbr);
				} catch (IOException e1) {
					// Error occurred while storing the member
					String msgText = profile.genericErrorMessage()
							+ profile.getStackMessages(e1);
					Status status = new Status(IStatus.ERROR, "obvaria.engine",
							msgText);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
					// Clearing the slot keeps the second pass from opening a file that was not
					// written.
					members[i] = null;
				}
			}
			FILETYPE ft = null;

			/* Open each file using the user profile */

			for (int i = 0; i < members.length; i++) {
				member = members[i];
				if (member == null)
					continue;
				try {
					// Constructing FileData sets the state that the static GetExtension call reads
					// next, so the constructor must run first for each member.
					new FileData(member);
					ext = FileData.GetExtension();
					ft = FILETYPE.whatis(ext);
				} catch (Exception e) {
					String msgText = profile.genericErrorMessage()
							+ profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR, "obvaria.engine",
							msgText);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
					continue;
				}

				// Only TXT, PGM and XMT open anything; any other file type is passed over
				// silently.
				switch (ft) {
				case TXT:
					openTextFile(member);
					break;
				case PGM:
					openProgramFile(member);
					break;
				case XMT:
					openXMITFile(member);
					break;
				}

			}
		}
		// Set the selection to "empty"
		table.deselectAll();

		return null;

	}

	/**
	 * Opens a text file with the configured text viewer: desktop edit, the product's own member
	 * viewer under the product directory, or an external program; the last two are launched
	 * asynchronously on the UI thread.
	 */
	private static void openTextFile(String filename) {
		String pgm = profile.getTextViewer();
		String fs = System.getProperty("file.separator");

		// Comparing from the constant side lets a null viewer setting fall through to the null
		// check below instead of failing here.
		if (profile.JavaDesktopSolution.equals(pgm)) {
			try {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(filename);
				desktop.edit(file);
			} catch (IOException e) {
				// Error occurred while launching default
				// viewer
				String msgText1 = profile.msgJavaDesktopFailed("TXT")
						+ profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, "obvaria.engine",
						msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
			return;
		}

		final String[] arguments = new String[2];

		if (profile.InternalProductSolution.equals(
				profile.getTextViewer())) {
			pgm = profile.getProductDirectory() + fs
					+ profile.mbrviewerPath();
			arguments[0] = pgm;
			// The option and the path travel as one single argument, for example "-filename
			// /tmp/ABC.TXT".
			arguments[1] = "-filename " + filename;
		} else {
			if (profile.getTextViewer() != null) {
				arguments[0] = profile.getTextViewer();
				arguments[1] = filename;
			} else {
				// No text viewer configured
				String pgmname = arguments[0];
				String msgText1 = profile.msgUnknownViewer("TXT");
				Status status = new Status(IStatus.ERROR, "obvaria.engine",
						msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
				// With no viewer configured the user sees an unknown-viewer error and nothing is
				// launched.
				return;
			}

		}

		Display display = PlatformUI.getWorkbench()
					.getDisplay();

		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					ProcessBuilder p = new ProcessBuilder(arguments);
					p.start();
				} catch (IOException e) {
					// Error occurred while launching default viewer
					String pgmname = arguments[0];
					String msgText1 = profile.msgUnableToLaunchViewer("TXT Viewer",pgmname)
							+ profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR, "obvaria.engine",
							msgText1);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			}
		});

	}

	/**
	 * Opens an XMIT file with the configured unpacker, using the same three choices as
	 * openTextFile: desktop open, the product's unpacker under the product directory with a
	 * "-filename" argument, or an external program given the file path.
	 */
	private static void openXMITFile(String filename) {
		String fs = System.getProperty("file.separator");

		if (profile.getObvaRiaProgram().equals(
				profile.JavaDesktopSolution)) {
			try {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(filename);
				desktop.open(file);
			} catch (IOException e) {
				// Error occurred while launching default
				// XMIT unpacker
				String msgText1 = profile.msgJavaDesktopFailed("XMIT")
						+ profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, "obvaria.engine",
						msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
			return;
		}

		final String[] arguments = new String[2];

		if (profile.getObvaRiaProgram() == null) {
			// No XMIT unpacker configured
			String msgText1 = profile.msgUnknownViewer("XMIT Unpacker");
			Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			return;
		}

		if (profile.getObvaRiaProgram().equals(
				profile.InternalProductSolution)) {
			String path = profile.getProductDirectory() + fs
					+ profile.unxmitpgmPath();
			arguments[0] = path;
			arguments[1] = "-filename " + filename;
		} else {
			arguments[0] = profile.getObvaRiaProgram();
			arguments[1] = filename;
		}

		Display display = PlatformUI.getWorkbench()
					.getDisplay();

		// As for text files, the process starts later on the UI thread, and a failure to start
		// names the unpacker program in its message.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					ProcessBuilder p = new ProcessBuilder(arguments);
					p.start();
				} catch (IOException e) {
					// Error occurred while launching the XMIT unpacker
					String pgmname = arguments[0];
					String msgText1 = profile.msgUnableToLaunchViewer("XMIT Unpacker", pgmname)
							+ profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR, "obvaria.engine",
							msgText1);
					StatusManager.getManager()
							.handle(status, StatusManager.LOG | StatusManager.SHOW);
				}
			}
		});

	}

	/**
	 * The hex dump writes the file's contents to filename.TXT; dumpfile stays null when the input
	 * is not a regular file or cannot be read, and then nothing is opened.
	 */
	private static void openProgramFile(String filename) {
		HexDump x = new HexDump(filename);
		if (x.dumpfile != null) openTextFile(x.dumpfile);
	}

	/**
	 * Canonicalizes both paths and accepts the name only when its parent is exactly the base, so
	 * for base /tmp the name ABC passes while ../etc/x or sub/x are rejected; any IOException
	 * counts as outside.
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
