/*
 * Prepares the profile editor's window before it opens: the size comes from profile, and the cool
 * bar and status line are hidden. The profile is saved when the shell is about to close.
 */
package obvaria.entry;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		super(configurer);
	}

	@Override
	public void preWindowOpen()
	{
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(profile.getHowWide(), profile.getHowTall()));
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(false);
		configurer.setTitle("ObvaRia Profile");
	}

	// what the user changed in the view is written before the shell closes
	@Override
	public boolean preWindowShellClose()
	{
		Application.getProfile().done();
		// Returning true lets the shell go on closing.
		return true;
	}
}
