/*
 * Creates a StyledText inside a tab's composite and keeps the constructor's arguments in static
 * fields. Only a tab titled "Messages" receives fixed, non-editable text. The getters return
 * whatever the most recent construction stored.
 */
package obvaria.engine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ViewMessages {
	/**
	 * Each new instance overwrites these statics, so they always describe the latest tab passed
	 * in.
	 */
	public static TabFolder tabFolder = null;
	public static Composite composite = null;
	public static StyledText styledText = null;
	public static String filename = null;
	public  ViewMessages( TabFolder tf, TabItem ti, Composite c, String fname) {
		styledText =  new StyledText(c, 513);
		tabFolder = tf;
		composite = c;
		filename = fname;
		String who = null;
		// Other tabs get an empty widget that has no layout data.
		if (ti.getText().equals("Messages")) {
			who = "Obvaria Utility is developed and maintained by" +
					"Jordan P SampleCopyright 2010";
			styledText.setText(who);
			styledText.setEditable(false);
			styledText.setVisible(true);
			styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
	}
	public static TabFolder getItsTabFolder() {
		return tabFolder;
	}
	public static Composite getItsComposite() {
		return composite;
	}
	public static StyledText getItsStyledText() {
		return styledText;
	}
	public static String getItsFileName() {
		return filename;
	}
}
