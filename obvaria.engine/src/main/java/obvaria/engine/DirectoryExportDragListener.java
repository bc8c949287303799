/*
 * Lets rows of a directory table be dragged out as files. The constructor attaches a drag source
 * to the table that offers only copying and file-list transfer, and an inner listener handles the
 * drag. dragStart saves the selection in a field, dragSetData and performExtract read that field,
 * and dragFinished clears it, so the calls must come in that order. performExtract writes each
 * selected member into the work directory and hands back the paths as the drag data.
 */
package obvaria.engine;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.statushandlers.StatusManager;

public class DirectoryExportDragListener implements DragDetectListener {
	
	DragSource dragSource = null;
	DropTarget dragTarget = null;
    Transfer[] transtypes = null;
    direntry pds = null;
    TableItem[] selected = null;
    String[] members = null;
    String member = null;
    
    public DirectoryExportDragListener(final Table t){
    	transtypes = new Transfer[1];
    	transtypes[0] = FileTransfer.getInstance();
		// With DROP_COPY as the only operation, a drop target can copy the files but cannot move
		// them.
		dragSource = new DragSource(t, DND.DROP_COPY);
		dragSource.setTransfer(transtypes);    //support types of data transfer
		dragSource.addDragListener(new DragSourceListener() {
			public void dragStart(DragSourceEvent event) {
				// The selection is stored here so later callbacks see the rows chosen when the
				// drag began; the loop below only looks up and logs each name.
				selected = t.getSelection();
				event.doit = true;         //allow the drag
				if(profile.DragConsole())obvaRiaConsole.println("DirectoryExportDragListener>>dragStart");
				for(int i=0;i<selected.length;i++){
					member = selected[i].getText();
					pds = Directory.Entry.get(member);
					if(profile.DragConsole())obvaRiaConsole.println("DirectoryExportDragListener>>dragStart:"+member);
				}
			}
			
			public void dragSetData(DragSourceEvent event) {
				if(profile.DragConsole())obvaRiaConsole.println("DirectoryExportDragListener>>dragSetData");
				// Returns without data when no selection was saved or the target asks for
				// something other than a file list.
				if(selected==null || selected.length==0)return;
				if (!FileTransfer.getInstance().isSupportedType(event.dataType))return;
				members = performExtract();
				// If every extraction failed, event.data stays unset and no files are offered.
				if(members.length==0)return;
				for(int i=0;i<members.length;i++){
					if(profile.DragConsole())obvaRiaConsole.println("DirectoryExportDragListener>>dragSetData:member: "+members[i]);
				}
				event.data = members;
			}
			
			public void dragFinished(DragSourceEvent event) {     
				t.deselectAll();
				// With the field cleared, a later dragSetData that has no fresh dragStart returns
				// early.
				selected = null;
				if(profile.DragConsole())obvaRiaConsole.println("DirectoryExportDragListener>>dragFinished");
			}
		});
		
	}
	
	public void dragDetected(DragDetectEvent e) {
	}
	
	private String[] performExtract(){
    	String fs = FileData.GetFileSeparator();
    	String tempdir = FileData.GetWorkDirectory();
    	String tempname = tempdir;
    	String ext = null;
    	FileData.CreateDirectory(tempdir);
		if(profile.DragConsole())obvaRiaConsole.println(tempdir);
    	members = new String[selected.length];

		for(int i=0;i<selected.length;i++){
			member = selected[i].getText();
			pds = Directory.Entry.get(member);
			ext = pds.GetExtension();
			// The path is built from the name, not returned by StoreIn: member " ABC " with
			// extension TXT gives <workdir><sep>ABC.TXT.
			tempname = tempdir+fs+member.trim()+"."+ext;
			members[i] = tempname;
			if(profile.DragConsole())obvaRiaConsole.println(">>dragSetData:making:"+tempname);
			try {
				Member.StoreIn(tempdir, member);
			} catch (IOException e1) {
				String msgText = profile.genericErrorMessage()+profile.getStackMessages(e1);
				Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
				members[i] = null;	// no file to hand on
			}
		}
		profile.getTable().deselectAll();
		// Nulls from failed extractions are dropped, so the result can be shorter than the
		// selection and its indices no longer match the rows.
		return java.util.Arrays.stream(members).filter(m -> m != null).toArray(String[]::new);
	}



}
