package obvaria.entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * View showing the active profile and its program options.
 */
public class ViewProfile extends ViewPart
{
	/** The ID of the view as specified by the extension. */
	public static final String ID = "obvaria.entry.ViewProfile";
	/** Currently active profile */
	public static profile currentProfile = null;
	/** Window display */
	public static Display display = null;
	/** Window shell */
	public static Shell shell = null;
	public void MainView(){}
	/**
	 * Build a profile entry and program options
	 * 
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// Shell of the active workbench window
		shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		// Retrieve active profile
		currentProfile = Application.getProfile();
		// Application.getProfile() must return a profile here, or this call throws
		// NullPointerException.
		currentProfile.setShell(shell);
		// Set the view part name
		setPartName("Profile");
		// Make profile scrollable
		final ScrolledComposite scrollingComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		final Composite profileComposite = new Composite(scrollingComposite, SWT.NONE);
		// Recomputes the minimum scroll height only when the width changes, so wrapping content
		// gets the height it needs at the new width.
		profileComposite.addListener(SWT.Resize, new Listener() {
			// Starts at -1 so the first resize always computes a height.
			int width = -1;
			public void handleEvent(Event e) {
				int newWidth = profileComposite.getSize().x;
				if (newWidth != width) {
					scrollingComposite.setMinHeight(profileComposite.computeSize(newWidth, SWT.DEFAULT).y);
					width = newWidth;
				}
		    }
		});
		currentProfile.displayProgramOptions(profileComposite);
		// Sets both minimums. The resize listener later replaces the minimum height and keeps the
		// 625 minimum width.
		scrollingComposite.setMinSize(625, 750);
		scrollingComposite.setContent(profileComposite);
		// Both expansions are needed so the content fills the view and scrollbars appear only
		// below the minimum size.
		scrollingComposite.setExpandHorizontal(true);
		scrollingComposite.setExpandVertical(true);
	}
	@Override
	public void setFocus() {}
}
