package obvaria.engine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user type a value, pick one from the editor's list, or browse for a file. When the
 * dialog closes, the result is passed back to the editor.
 */
public class ViewerSelectionDialog extends Dialog {

	private String message;
	private String input;
	private List list;
	private ViewerSelectionDialogEditor callback;
	private int row;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            a shell which will be the parent of the new instance
	 */
	public ViewerSelectionDialog(Shell parent, ViewerSelectionDialogEditor from) {
		this(parent, from, 67680);
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            a shell which will be the parent of the new instance
	 * @param style
	 *            the style of dialog to construct
	 */
	public ViewerSelectionDialog(Shell parent, ViewerSelectionDialogEditor from,
			int style) {
		super(parent, style);
		this.callback = from;
		// -1 means no list row was chosen. open uses this to decide between adding a new value and
		// setting an existing row.
		row = -1;		
		setText("Input Dialog");
		setMessage("Please enter a value:");
	}

	/**
	 * Gets the message to be displayed to the user.
	 * 
	 * @return the message to display to the user
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message to be displayed to the user.
	 * 
	 * @param message
	 *            the message to display to the user
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Gets the value chosen by the user.
	 * 
	 * @return the text entered by the user
	 */
	public String getInput() {
		return input;
	}

	/**
	 * Sets the value held as the user's input.
	 * 
	 * @param input the input value
	 */
	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * Opens the dialog and waits for it to be closed, then passes the
	 * result to the editor.
	 * 
	 * @return the string entered by the user, or <code>null</code> if the user
	 *         cancelled the dialog
	 */
	public String open() {
		// Runs its own event loop until the dialog shell is disposed, so open returns only after a
		// button or the window close ends the dialog.
		Shell shell = new Shell(getParent(), getStyle());
		shell.setText(getText());
		createContents(shell);
		shell.pack();
		shell.open();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// With no row chosen, or with no input, the value goes to doAddNewValue, which receives
		// null after Cancel. Browse leaves any row picked earlier in place, so a browsed file name
		// goes to doSetValue for that row.
		if (row < 0 || input == null) {
			// The user selected a file name value directly, or cancelled (nothing is added then).
			callback.doAddNewValue(input); // Yes, this is correct. input should be filename.
		} else {
			// Selecting a line will fill the active data item, so add it.
           callback.doSetValue(row,input);
		}
		
		// Null after Cancel or a cancelled file browser, and possibly after the window is closed
		// directly.
		return input;
	}

	/**
	 * Creates the contents of the dialog.
	 * 
	 * @param shell the dialog window
	 */
	private void createContents(final Shell shell) {
		// Six equal columns. The label, text and list span all six, and each button spans two, so
		// the three buttons share one row.
		shell.setLayout(new GridLayout(6, true));
		Label label = new Label(shell, SWT.NONE);
		label.setText(message);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.widthHint = 420;
		data.horizontalSpan = 6;
		label.setLayoutData(data);
		final Text text = new Text(shell, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 6;
		text.setLayoutData(data);

		list = new List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		// Rows come from the editor, so row indexes refer to positions in the editor's list.
		list.setItems(callback.list());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 6;
		Point size = list.getSize();
		size.x = 100;
		list.setSize(size);
		list.setLayoutData(data);
		list.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {			
				// Selecting a row copies its text into the field, where it can still be edited
				// before OK.
				row = list.getSelectionIndex();				
				text.setText(list.getItem(row));
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		Button browse = new Button(shell, SWT.PUSH);
		browse.setText("Browse");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		browse.setLayoutData(data);
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				FileDialog f = new FileDialog(shell);				
				// Browse closes the dialog at once. A cancelled file dialog returns null, so input
				// becomes null.
				input = f.open();
				shell.close();
			}
		});
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		data = new GridData(GridData.FILL_HORIZONTAL);
		ok.setLayoutData(data);
		data.horizontalSpan = 2;
		ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {				
				// OK takes the row selected now (-1 if none) and the text as typed, even if it was
				// edited after the row was picked.
				row = list.getSelectionIndex();
				input = text.getText();
				shell.close();
			}
		});
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		cancel.setLayoutData(data);
		cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// A null input makes open call doAddNewValue with null.
				input = null;
				shell.close();
			}
		});
		// Pressing Enter triggers OK.
		shell.setDefaultButton(ok);
	}
}
