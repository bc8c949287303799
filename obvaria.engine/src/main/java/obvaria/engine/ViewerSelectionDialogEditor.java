package obvaria.engine;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ViewerSelectionDialogEditor extends DialogCellEditor {
	
    private profile.Reader reader;
    private profile.FileReaderEditingSupport editorSupport;
    public ViewerSelectionDialogEditor(Composite parent) {
        super(parent);
    }

    protected Object openDialogBox(Control cellEditorWindow) {
        ViewerSelectionDialog list = new ViewerSelectionDialog(cellEditorWindow.getShell(), this, SWT.NONE);
        
    	String filename = list.open();
    	// A cancelled dialog yields null, which marks the value invalid.
    	this.setValueValid(filename != null);
		return filename;
    }

    public String[] list() {
        return reader.list();
    }
    
    public void registerReader(profile.Reader reader) {
    	this.reader = reader;
    }
    public void registerEditorSupport(profile.FileReaderEditingSupport editorSupport) {
    	this.editorSupport = editorSupport;
    }

	/**
	 * Null or empty input is ignored; otherwise registerReader and registerEditorSupport must have
	 * been called first.
	 */
	public void doAddNewValue(String input) {
		if (input==null || input.length()==0) {
			return;
		}
		reader.activate(input);
		editorSupport.doSetValue(reader,input);  		
	}

	public void doSetValue(int row, String input) {
		    int i = reader.fileReaderList.indexOf(input);
			// Rows below 2 with an unlisted name activate by name only; every other case activates
			// by row, using the list index when the name is listed.
			if (row < 2) {
				if (i<0) {
					// It is a modified record name, not on the list
					reader.activate(input);
					editorSupport.doSetValue(reader,input);
				} else {
					// It is a record name on the list
					row=i;
					reader.activate(row,input);
					editorSupport.doSetValue(reader,input);
				}
			} else {
				if (i<0) {
					// Not on the list, so keep the selected row
					reader.activate(row,input);
					editorSupport.doSetValue(reader,input);
				} else {
					// User picked an existing record from the list
					row=i;
					reader.activate(row,input);
					editorSupport.doSetValue(reader,input);
				}
			}
	}
}
