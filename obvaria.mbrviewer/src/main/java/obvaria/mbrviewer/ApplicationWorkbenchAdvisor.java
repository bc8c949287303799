package obvaria.mbrviewer;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The ApplicationWorkbenchAdvisor is responsible for creating the
 * WorkbenchWindowAdvisor and specifies the
 * perspective id for the initial window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor
{
	/**
	 * Must match the id the perspective is registered under, or the workbench cannot open the
	 * initial window's perspective.
	 */
	private static final String PERSPECTIVE_ID = "obvaria.mbrviewer.perspective";
	
	/**
	 * Called for each workbench window the workbench opens.
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer)
	{
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId()
	{
		return PERSPECTIVE_ID;
	}
}
