package obvaria.entry;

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
 * Asks for a viewer program, which is typed, picked from the editor's list or browsed for. The
 * result goes back to the editor once the dialog closes.
 */
public class ViewerSelectionDialog extends Dialog
{
	private String message, input;
	private List list;
	private ViewerSelectionDialogEditor callback;
	/**
	 * Index of the picked list row, and -1 while none has been picked.
	 */
	private int row;

	public ViewerSelectionDialog(Shell parent, ViewerSelectionDialogEditor from)
	{
		this(parent, from, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public ViewerSelectionDialog(Shell parent, ViewerSelectionDialogEditor from, int style)
	{
		super(parent, style);
		callback = from;
		row = -1;
		setText("Input Dialog");
		setMessage("Please enter a value:");
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getInput()
	{
		return input;
	}

	public void setInput(String input)
	{
		this.input = input;
	}

	public String open()
	{
		// Create the dialog window
		Shell shell = new Shell(getParent(), getStyle());
		shell.setText(getText());
		createContents(shell);
		shell.pack();
		shell.open();
		Display display = getParent().getDisplay();
		// Runs its own event loop, so open blocks until a button closes the shell.
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
		if (row < 0 || input == null) // New reader, or cancelled: nothing is added
			callback.doAddNewValue(input); 
		else        // Validate existing row
			callback.doSetValue(row, input);
		// Null when Cancel was pressed.
		return input;
	}

	// Creates the dialog's contents
	private void createContents(final Shell shell)
	{ 
		// Six equal columns: the label, text and list span all six, and the three buttons two
		// each.
		shell.setLayout(new GridLayout(6, true));
		// Show a label
		Label label = new Label(shell, SWT.NONE);
		label.setText(message);
		// Alllow the label to expand if the shell expands
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.widthHint = 420;
		data.horizontalSpan = 6;
		label.setLayoutData(data);
		// Show the text entry field
		final Text text = new Text(shell, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 6;
		text.setLayoutData(data);
		// Show the list
		list = new List(shell, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		list.setItems(callback.list());
		data = new GridData(GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 6;
		Point size = list.getSize();
		size.x = 100;
		list.setSize(size);
		list.setLayoutData(data);
		list.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Picking a row copies it into the text, so OK returns it, edited or not.
				row = list.getSelectionIndex(); // Report it back
				text.setText(list.getItem(row));
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		// Create the Browse button
		Button browse = new Button(shell, SWT.PUSH);
		browse.setText("Browse");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		browse.setLayoutData(data);
		browse.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
	            FileDialog f = new FileDialog(shell);
	            // Browse closes the dialog with the chosen path. A cancelled file dialog gives
	            // null, the same as Cancel.
	            input = f.open();
				shell.close();
			}
		});
		// Create the OK button and add a handler
		// so that pressing it will set input
		// to the entered value
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		data= new GridData(GridData.FILL_HORIZONTAL);
		ok.setLayoutData(data);
		// Set after setLayoutData, but it still applies because the button holds this same
		// GridData.
		data.horizontalSpan = 2;
		ok.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// Read again on OK, so a row picked last still counts. -1 means the typed text is
				// a new value.
				row = list.getSelectionIndex();
				input = text.getText();
				shell.close();
			}
		});
		// Create the cancel button and add a handler
		// so that pressing it will set input to null
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		cancel.setLayoutData(data);
		cancel.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// A null input tells open the dialog was cancelled.
				input = null;
				shell.close();
			}
		});
		// Set the OK button as the default, so
		// user can type input and press Enter
		// to dismiss
		shell.setDefaultButton(ok);
	}

}
