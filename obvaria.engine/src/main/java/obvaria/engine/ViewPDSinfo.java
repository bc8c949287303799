/*
 * Eclipse view titled "PDS Info" that shows the COPYR1 table in a single-column composite.
 * Perspective adds it only when an IEBCOPY header was found.
 */
package obvaria.engine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

public class ViewPDSinfo extends ViewPart {
	public static final String ID = "obvaria.engine.ViewPDSinfo";

	public static profile activeProfile = null;
	public static Display display = null;    
    public static Shell shell = null;

    public void createPartControl( Composite parent ) {
		activeProfile = Application.getProfile();
		// Unlike the other views, this one takes the shell already stored in profile rather than
		// the one from the active workbench window.
		shell = profile.getShell(); 
		// the profile needs a handle to the shell for other threads
		profile.setShell(shell);

      	setPartName("PDS Info");

        final Composite composite;
        composite = new Composite( parent, SWT.NONE );
        final GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 1;
        composite.setLayout( mainLayout );

		// When the data set type is UNKNOWN, the view keeps an empty composite and builds no
		// table.
		if (profile.pdstype == PDSTYPE.UNKNOWN) {
		   return;
		}
        COPYR1.StartTable(composite);
    }

    public void setFocus(){
    }
	
}
