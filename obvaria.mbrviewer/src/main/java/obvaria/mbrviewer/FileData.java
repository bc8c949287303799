/*
 * Splits a file path into static fields (directory, drive, base name, extension, a sibling
 * directory named after the base name, and a temp work directory) and writes the profile's styled
 * text back to disk. The constructor sets the path fields, so every Get method returns whatever
 * the most recent construction left, shared by all callers; before any construction they return
 * null. The save methods read the text from the profile rather than from the styledText field. The
 * changed flag is cleared only after a write finishes without an IOException.
 */
package obvaria.mbrviewer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

import obvaria.engine.OPSYS;

public class FileData
{
	public static String directory;
	public static String drive;
	public static String filename;
	public static String fullname;
	public static String name;
	public static String ext;
	public static String newDirectory;
	public static String fs; //file separator
	public static String workDirectory;
	
	public static StyledText styledText;
	/**
	 * Gates done() and save(): while it is false, both do nothing. save(String) resets it to false
	 * after a successful write; no method in this class sets it to true.
	 */
	static boolean changed = false;

	public FileData(String	iName)
		throws IOException
	{
		// The name becomes the profile's active file before the null check below, so a null name
		// is stored as well.
		profile app = Application.getProfile();
		//
		app.setActiveFile(iName);
		//
		fs = System.getProperty("file.separator");

		// Working directory is where we do all of our work. It is a sub-directory of the temp
		// directory

		workDirectory = System.getProperty("java.io.tmpdir") + fs + "mbrviewer";

		// The default above puts a separator before the folder name; the Windows case joins them
		// directly, so a tmpdir of C:\Temp\ gives C:\Temp\mbrviewer. Other systems keep the
		// default value.
		switch (OPSYS.running())
		{
			case WINDOWS:   workDirectory = System.getProperty("java.io.tmpdir") + "mbrviewer";
				break;
			case MACINTOSH: workDirectory = System.getProperty("java.io.tmpdir") + fs + "mbrviewer";
				break;
			case LINUX:     workDirectory = System.getProperty("java.io.tmpdir") + fs + "mbrviewer";
				break;
			default:
				break;
		}

		fullname = iName;

		//
		// Make sure we have a file name passed in
		//

		if(iName == null)
		{
			String msgText1 = app.msgNoFileName();
			Status status = new Status(IStatus.ERROR,"obvaria.mbrname",msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			// Ends the JVM with the profile's exit code after reporting, so the parsing below
			// never runs with a null name.
			System.exit(app.getExitCode());
		}

		//
		// If there is no file separator, then assume file is in current directory.
		//
		if(iName.lastIndexOf(fs) < 0)
		{
			// A bare name resolves against user.dir; for report.txt with user.dir C:\work this
			// gives drive C: and newDirectory C:\work\report.
			filename  = iName;
			directory = System.getProperty("user.dir");
			drive     = directory.substring(0,directory.indexOf(fs));
			// Splits at the last dot only: archive.tar.gz gives name archive.tar and ext gz, while
			// a name with no dot keeps the whole name and an empty ext.
			name = filename.lastIndexOf(".") < 0 ? filename : filename.substring(0,filename.lastIndexOf("."));
			ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf(".") + 1);
			newDirectory = directory + fs + name;
		}
		else
		{
			// For C:\data\a.txt this gives filename a.txt, directory C:\data, drive C: and
			// newDirectory C:\data\a.
			filename  = iName.substring(iName.lastIndexOf(fs) + 1);
			directory = iName.substring(0,iName.lastIndexOf(fs));
			drive     = iName.substring(0,iName.indexOf(fs));
			name = filename.lastIndexOf(".") < 0 ? filename : filename.substring(0,filename.lastIndexOf("."));
			ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf(".") + 1);
			newDirectory = directory + fs + name;
		}
		return;
	}

	/**
	 * Shows a Save as dialog only when there are unsaved changes; with none it returns without any
	 * UI.
	 */
	public static void done()
	{
		if (changed)
			saveas();
	}
	
	/**
	 * Writes to the profile's active file, not to fullname, and only when changed is set.
	 */
	public static void save()
	{
		if (changed)
		{
			profile app = Application.getProfile();
			save(app.getActiveFile());
		}
	}

	public static void selectAll()
	{
   		styledText().selectAll();
	}

	/**
	 * Return the structured text styledText  object
	 * 
	 * @return Field styledText.
	 */
	private static StyledText styledText()
	{
		return styledText;
	}	
	
	/**
	 * Overwrites newname with the profile's styled text. On failure the error is logged and shown,
	 * changed stays true so done() will still prompt, and the message names the last parsed file
	 * rather than newname.
	 */
	public static void save(String newname)
	{
		
		try
		{
			profile app = Application.getProfile();
			app.getActiveFile();
			// The inner finally closes the writer even when write throws, before the outer catch
			// reports the error.
			FileWriter w = new FileWriter(newname);
			try
			{
				w.write(Application.getProfile().getStyledText().getText());
			}
			finally
			{
				w.close();
			}
			changed = false;
		}
		catch (IOException e)
		{
			String msgText1 = profile.msgUnableToSave(name);
			msgText1 += profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR,"obvaria.entry",msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		}
	}

	/**
	 * The dialog proposes the active file's path as the name; cancelling returns null and nothing
	 * is written.
	 */
	public static void saveas()
	{
		Shell shell = null;
		FileDialog dlg = null;
		profile app = Application.getProfile();
		shell = app.getShell();
		
		dlg = new FileDialog(shell,SWT.SAVE);
		app = Application.getProfile();
		dlg.setFileName(app.getActiveFile());
		dlg.setText("Save as");
		String target = dlg.open();
		if (target != null)
			save(target);
	}

	/**
	 * Creates only the final path component, so a missing parent directory is not created.
	 */
	public static void CreateDirectory(String newdirectory)
	{
		File theDir = new File(newdirectory);

		// if the directory does not exist, create it
		if (!theDir.exists())
		theDir.mkdir();
	}

	public static String GetDirectory()
	{
		return directory;
	}

	public static String GetDrive()
	{
		return drive ;
	}

	public static String GetNewDirectory()
	{
		return newDirectory;
	}

	public static String GetFileName()
	{
		return filename;
	}

	public static String GetFullName()
	{
		return fullname;
	}

	public static String GetName()
	{
		return name;
	}

	public static String GetFileSeparator()
	{
		return fs;
	}

	public static String GetWorkDirectory()
	{
		return workDirectory;
	}
	/**
	 * Joins workDirectory and a fixed file name; this method does not create the directory.
	 */
	public static String GetWorkFile()
	{
		return workDirectory + fs + "mbrviewer.tmp";
	}
	
	/**
	 * True for files as well as directories, since only existence is checked.
	 */
	public static boolean ifExists(String newDir)
	{
		File theDir = new File(newDir);
		return(theDir.exists());
	}
}
