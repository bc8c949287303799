package obvaria.mbrviewer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The window, sized and placed as the profile keeps it
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		super(configurer);
	}

	/**
	 * Runs before the shell exists, so only the configurer can set the size here. A size is
	 * applied only when both saved sides are positive.
	 */
	public void preWindowOpen()
	{
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// a profile that keeps no size yet leaves the workbench's own
		if (profile.getHowWide() > 0 && profile.getHowTall() > 0)
			configurer.setInitialSize(new Point(profile.getHowWide(), profile.getHowTall()));
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(false);
		configurer.setTitle("ObvaRia Member Viewer");
	}

	/**
	 * Position and maximized state need the real shell, which exists only after creation.
	 */
	public void postWindowCreate()
	{
		getWindowConfigurer().getWindow().getShell().setLocation(profile.getLeftPosition(), profile.getTopPosition());
		getWindowConfigurer().getWindow().getShell().setMaximized(profile.isMaximized());
	}

	// the profile reads the shell's bounds, so it is written before the shell closes
	public boolean preWindowShellClose()
	{
		Application.getProfile().done();
		// Returning true lets the shell go on closing.
		return true;
	}
}
