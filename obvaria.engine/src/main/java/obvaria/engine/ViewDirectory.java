package obvaria.engine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ViewDirectory extends ViewPart {
	public static final String ID = "obvaria.engine.ViewDirectory";
	public static profile activeProfile = null;
	public static Shell shell = null;
	
	  /**
	   * This is a callback that will allow us to create the viewer and initialize
	   * it.
	   * 
	   * @param parent
	   */
	  public void createPartControl(final Composite parent) {
		// Take the shell from the active workbench window and keep it in a static field so other
		// classes can reach it.
		shell = PlatformUI.getWorkbench()
			      .getActiveWorkbenchWindow()
			      .getShell(); 
		activeProfile = Application.getProfile();
		// the profile needs a handle to the shell for other threads
		profile.setShell(shell);

      	setPartName("Directory");

        final Composite composite;
        composite = new Composite( parent, SWT.NONE );
        final GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 1;
        composite.setLayout( mainLayout );

        // Build the directory table inside the single-column composite, then register it with the
        // profile.
        Table t = DirectoryTable.Start(composite);
		// update the table for other classes to access
        profile.setTable(t);   
    }
 
    public void setFocus() {
    }
	
}
