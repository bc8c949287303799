/*
 * Workbench view that hosts the tab folder of opened files. createPartControl records the window
 * shell in the profile, creates the shared TabFolder and picks a file name from the command-line
 * arguments. It then registers a listener that resizes the folder when the shell resizes or loses
 * focus, and finally opens the first tab through displayMember.
 */
package obvaria.mbrviewer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ViewMember extends ViewPart
{
	Shell shell = null;
	profile appProfile = null;
	/**
	 * Null until the end of createPartControl; the resize listener skips its work while it is
	 * null.
	 */
	displayMember firstMember = null;
	/**
	 * The perspective uses this id to place the view.
	 */
	public static final String ID = "obvaria.mbrviewer.ViewMember"; //$NON-NLS-1$
	
	
	
	/**
	 * The constructor.
	 */
	public ViewMember()
	{
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent)
	{
		shell = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell();
		
		appProfile = Application.getProfile();
		appProfile.setShell(shell);
	 	
		Composite composite = new Composite(parent,SWT.NONE);
		Application.setFolder(new TabFolder(composite,SWT.NONE));
	
	    // ---------------------------------------------
		// +                                           +
		// + Get the passed-in command-line parameters +
		// +                                           +
		// ---------------------------------------------
		String args[];
		String phrase;
		args = Platform.getCommandLineArgs();
		String filename = null;
		
		// Stops at the first match: -filename and its value as two arguments, one argument
		// beginning with "-filename ", or the first argument without a leading dash. Any other
		// dash option also consumes the next argument, so -data ws a.txt skips ws and takes a.txt.
		// If nothing matches, filename stays null.
		for(int i = 0; i < args.length; i++)
		{
			phrase = args[i].trim();
			if(phrase.equals("-filename"))
			{
				i++;
				// A trailing -filename with no value leaves filename null.
				if(i < args.length) filename = args[i].trim();
				break;
			}
			else
			{
				// The length check needs at least one character after "-filename ", so "-filename
				// C:\a.txt" yields C:\a.txt.
				if(phrase.length() > 10 && phrase.substring(0,10).equals("-filename "))
				{
					filename = phrase.substring(10).trim(); // all that follows "-filename ", a space too
					break;
				}
				else
				{
					if(!phrase.startsWith("-"))
					{
						filename = args[i].trim();
						break;
					}
					else
					{
						// unknown option: skip it together with its value
						i++;
						if(i < args.length) phrase = args[i].trim();														
					}
				}
			}
		}
		
		Listener resizeListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
					case SWT.Resize:
					// A focus loss runs the same sizing as a resize.
					case SWT.FocusOut:
							if(firstMember != null)
							{
								Point shellSize = shell.getSize();
								Point clientSize = shell.getSize();
								
								Point vsb = firstMember.styledText.getVerticalBar().getSize();
								firstMember.styledText.getHorizontalBar().getSize();

								// Removes one scrollbar width across and three widths plus 4
								// pixels down; an 800x600 shell with a 17-pixel bar gives a
								// 783x545 folder. The shell is given back its own current size.
								clientSize.x = shellSize.x - vsb.x;
								clientSize.y = shellSize.y - (3 * vsb.x) - 4;
								
								shell.setSize(shellSize);
			
								Application.folder.setSize(clientSize);
							}
							break;
					default:
							break;
				}
			}
		};

		// Registered before the first tab exists; the null check in the listener covers events
		// that fire in between.
		shell.addListener(SWT.FocusOut, resizeListener);
		shell.addListener(SWT.Resize, resizeListener);
		
		//	---------------------------------
		//  +                               +
		//  + Allocate the member displayer +
		//  +                               +
		//  ---------------------------------
        firstMember = new displayMember(filename);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus()
	{
	}
}
