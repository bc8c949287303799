/*
 * Eclipse view titled "XMIT Info" that fills a single-column composite with the INMR0x table.
 * Perspective adds it after every successful first pass.
 */
package obvaria.engine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ViewXMITinfo extends ViewPart {
	public static final String ID = "obvaria.engine.ViewXMITinfo";

	public static profile activeProfile = null;
	public static Display display = null;    
    public static Shell shell = null;

    public void setFocus() {
    }
    public void createPartControl( Composite parent ) {
		// The shell is refreshed from the active workbench window and passed to profile so that
		// other threads can use it.
		shell =
	   	      PlatformUI.getWorkbench()
			      .getActiveWorkbenchWindow()
			      .getShell(); 
		activeProfile = Application.getProfile();
		// the profile needs a handle to the shell for other threads
		profile.setShell(shell);

      	setPartName("XMIT Info");

        final Composite composite;
        composite = new Composite( parent, SWT.NONE );
        final GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 1;
        composite.setLayout( mainLayout );

        INMR0x.StartTable(composite);
        
    }
}
