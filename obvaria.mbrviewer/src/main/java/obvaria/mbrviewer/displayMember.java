/*
 * Adds one tab to the shared TabFolder and shows a file's text in a monospaced StyledText. The
 * constructor parses the name through FileData and reads the file named by FileData's full name.
 * It then sizes the folder from the shell and hands the widget to the profile, which saving reads.
 * Read failures are logged and shown, and the tab is still created with whatever text was set.
 * CopyData turns a stream into text in which every line ends with a single newline.
 */
package obvaria.mbrviewer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class displayMember
{
	/**
	 * Holds the parsed instance, but the parsed values are read through FileData's static getters.
	 */
	FileData mbr = null;
	StyledText styledText = null;

	displayMember(String iFileName)
	{
		// -------------------------------------------
		// + Parse the file name. The properties are +
		// + then made available through FileData.   +
		// -------------------------------------------
		try
		{
			// With a null name FileData ends the JVM after reporting, so the code below never runs
			// with a null name.
			mbr = new FileData(iFileName);
		}
		catch (IOException e1)
		{
			String msgText1 = profile.msgUnabletoAccess(iFileName) 
				+ profile.getStackMessages(e1);

			Status status = new Status(IStatus.ERROR,"obvaria.mbrname",msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		}

		FileInputStream file = null;
		TabFolder folder = Application.getFolder();
		
		TabItem tab = new TabItem(folder, SWT.NONE);
		Composite composite = new Composite(folder, SWT.NONE);
		// The tab label is the file name without its directory, such as a.txt for C:\data\a.txt.
		tab.setText(FileData.GetFileName());
		
		composite.setLayout(new GridLayout());
		
		int customStyle = SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER;
		
		styledText = new StyledText(composite,customStyle);
		
		// This tab owns the font, and the dispose listener frees it when the StyledText is
		// disposed.
		Font font = new Font(null, "Courier New", 9, SWT.NORMAL);
		styledText.setFont(font);
		styledText.addDisposeListener(e -> font.dispose());
		
		styledText.setLayout(new GridLayout());
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		styledText.setVisible(true);
		try
		{
			file = new FileInputStream(FileData.GetFullName());
			// Replaces the widget's text with the whole file; on an IOException the widget keeps
			// its empty initial text.
			styledText.setText(CopyData(file));
		}
		catch (IOException e)
		{
			String msgText1 = profile.msgFileIOError(FileData.GetFullName()) 
				+ profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR,"obvaria.mbrname",msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		}
		finally
		{
			try
			{
				if(file != null)
					file.close();
			}	
			catch (IOException e)
			{
				String msgText1 = profile.msgFileIOError(FileData.GetFullName()) 
					+ profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR,"obvaria.mbrname",msgText1);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			}
			// Placed in finally, so the tab control, the sizing and the profile registration also
			// happen when reading failed.
			tab.setControl(composite);

			Shell shell = PlatformUI.getWorkbench()
			                       .getActiveWorkbenchWindow().getShell();
			
			Point shellSize = shell.getSize();
			Point clientSize = shell.getSize();

			Point vsb = styledText.getVerticalBar().getSize();
			styledText.getHorizontalBar().getSize();

			// Uses the same sizing as the view's resize listener: the folder is the shell size
			// less one scrollbar width across and three widths plus 4 pixels down.
			clientSize.x = shellSize.x - vsb.x;
			clientSize.y = shellSize.y - (3 * vsb.x) - 4;
			
			shell.setSize(shellSize);

			Application.folder.setSize(clientSize);
			// The profile holds only the latest tab's widget, so FileData.save writes the text of
			// the most recently opened file.
			Application.getProfile().setStyledText(styledText);
		}
		
		new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				  // Get the selection from the text widget 
			    Point sel = styledText.getSelectionRange(); 
			    if (sel != null && sel.y != 0)
			   {
			       for (int i= sel.x; i< sel.x+sel.y; i++)
			       {
			           StyleRange range = styledText.getStyleRangeAtOffset(i);
			           StyleRange style;
			           if (range != null) // Style at offset i exists, so get the style 
			               // and change the start and length parameters. 
			          {   
			              style = (StyleRange) range.clone(); 
			              style.start = i; 
			              style.length = 1; 
			          } 
			         else // The offset doesn't have a StyleRange, so create a 
			             // new one to use as a clear style 
			              style = new StyleRange(i, 1, null, null, SWT.NONE); 
			
			           // Set the style range to the style starting at offset i with 
			           // a length of 1. 
			          styledText.setStyleRange(style); 
			      }
			
			      // Unmark the selection 
			      styledText.setSelectionRange(sel.x+sel.y, 0);
			   } 
			} 
        };
	}

	/**
	 * Reads with the platform default charset. Each \n, \r\n or \r ending becomes \n, and a last
	 * line without an ending gets one, so a\r\nb reads as a\nb\n. An empty stream yields empty
	 * text.
	 */
	static String CopyData(InputStream stream)
		throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuffer buffer = new StringBuffer();

        String lineDelimiter = "\n";

        String line;

        while ((line = reader.readLine()) != null)
        {
            buffer.append(line);
            buffer.append(lineDelimiter);
        }

		// Closes the stream here; the caller's finally closes it again, and a second close on a
		// FileInputStream does nothing.
		stream.close();

		return buffer.toString();
	};

}
