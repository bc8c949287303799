package obvaria.engine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress line for an extract. The label sits on the shared profile shell, so this class does not
 * own or dispose that shell.
 */
public class ProgressOnExtract {
	Shell shell = null;
	Label label = null; 
	int percent = 0;
	
	/**
	 * constructors: sets the default's for the class
	 *  
	 */
	public ProgressOnExtract() {
		shell = profile.getShell();
		
		Font font = new Font(null, "Courier New", 9, SWT.NORMAL);
		Rectangle r = new Rectangle(0, 0, 200, 25);
		label = new Label(shell, SWT.LEFT);
		label.setBounds(r);
		label.setFont(font);
		// The font is created per instance and freed when its label is disposed, so it never
		// outlives the label.
		label.addDisposeListener(e -> font.dispose());
		String sVal = StringToolBox.padRight(" ", 20);
		label.setText(sVal);
	}
	
	/**
	 * use this to pass the percent complete to be displayed
	 * @param v
	 *  
	 */
	public void setSelections(int v) {
		percent = v;
	}

	/**
	 * This method is for passing the text label of the element to be marked
	 * @param s
	 *  
	 */
	public void setText(String s) {
		// Shows the percent last passed to setSelections, so call that first. For example,
		// "MEMBER1" at 42 shows "MEMBER1  42%".
		label.setText(String.format("%s %3d%%", s, percent));
		label.redraw();
	}
}
