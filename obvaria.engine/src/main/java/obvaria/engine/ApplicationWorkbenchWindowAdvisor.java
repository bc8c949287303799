/*
 * Sets up each workbench window before it opens and saves settings before it closes. preWindowOpen
 * sizes the window from the shared profile and hides the cool bar and status line.
 * preWindowShellClose tells that same profile it is done before letting the shell close.
 */
package obvaria.engine;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
	
	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}
	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer) {
		// Menus and actions for the window come from ApplicationActionBarAdvisor.
		return new ApplicationActionBarAdvisor(configurer);
	}
	
	
	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		int whereWidth;
		int whereHeight;
		profile profile = Application.getProfile();
		
		// Both branches set the initial size from the profile's stored width and height.
		if (profile.isMaximized()){
			whereHeight = profile.getHowTall();
			whereWidth = profile.getHowWide();
			configurer.setInitialSize(new Point(whereWidth, whereHeight));
		}else{
			whereHeight = profile.getHowTall();
			whereWidth = profile.getHowWide();
			configurer.setInitialSize(new Point(whereWidth, whereHeight));
		}

		// Turn off the toolbar and status line.
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(false);
		configurer.setTitle("ObvaRia Utility");
	}

	// the profile reads the shell's bounds, so it is written before the shell closes
	@Override
	public boolean preWindowShellClose() {
		Application.getProfile().done();
		// Returning true lets the shell go on closing.
		return true;
	}
}
