/*
 * A cell editor whose button opens a ViewerSelectionDialog over the registered reader's list. The
 * dialog's callbacks activate the chosen file on that reader and pass it to the editing support,
 * so both must be registered before the dialog opens.
 */
package obvaria.entry;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ViewerSelectionDialogEditor extends DialogCellEditor
{
	private profile.Reader reader;
	private profile.FileReaderEditingSupport editorSupport;

	public ViewerSelectionDialogEditor(Composite parent)
	{
		super(parent);
	}

	protected Object openDialogBox(Control cellEditorWindow)
	{
		ViewerSelectionDialog list = new ViewerSelectionDialog(cellEditorWindow.getShell(), this, 0);
		String filename = list.open();
		// Cancel returns null, which marks the value invalid.
		setValueValid(filename != null);
		return filename;
	}

	public String[] list()
	{
		return(reader.list());
	}
	
	public void registerReader(profile.Reader reader)
	{
		this.reader = reader;
	}
	
	public void registerEditorSupport(profile.FileReaderEditingSupport editorSupport)
	{
		this.editorSupport = editorSupport;
	}
	
	// Called back by ViewerSelectionDialog
	public void doAddNewValue(String input)
	{
		if((input != null) && (input.length() != 0))
		{
			reader.activate(input);
			editorSupport.doSetValue(reader, input);
		}
	}
	
	public void doSetValue(int row, String input)
	{
		int i = reader.fileReaderList.indexOf(input);
		// A listed input is activated at its own index whatever row was picked. An unlisted input
		// from row 0 or 1 is added as new, but from row 3 it is given to activate(3, input).
		if(row < 2) {
			if(i < 0) {
				reader.activate(input);
				editorSupport.doSetValue(reader, input);
			} else {
				row = i;
				reader.activate(row, input);
				editorSupport.doSetValue(reader, input);
			}
		} else {
			if(i < 0) {
				reader.activate(row, input);
				editorSupport.doSetValue(reader, input);
			} else {
				row = i;
				reader.activate(row, input);
				editorSupport.doSetValue(reader, input);
			}
		}		
		
		
		
	}
	
}
