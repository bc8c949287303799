package obvaria.mbrviewer;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class contains the visual layout and configuration
 * of your perspective.
 */
@SuppressWarnings("restriction")
public class Perspective implements IPerspectiveFactory
{
	public void createInitialLayout(IPageLayout layout)
	{
		profile app = Application.getProfile();
		app.getActiveFile();
		
		String editorArea = layout.getEditorArea();
		
		// Standalone view without a title, left of the editor area at ratio 0.5; the editor area
		// is then hidden.
		layout.addStandaloneView(ViewMember.ID, false, IPageLayout.LEFT, 0.5f, editorArea);
		layout.setEditorAreaVisible(false);
	}
}
