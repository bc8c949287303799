/*
 * Opens the selected members of a directory table in an outside program when the table fires the
 * event this listener is registered for. handleEvent first extracts every selected member into the
 * temporary directory, then opens each extracted file by its extension. Text files go straight to
 * the text viewer, program files are first turned into a hex-and-text dump with a .TXT name, and
 * XMIT files go to the unpacker. The viewer is chosen from profile settings, outside programs
 * start later on the workbench display thread, and each failure is reported through StatusManager
 * while the other members go on.
 */
package obvaria.engine;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class DirectoryTableListener implements Listener {
	private Table t = null;

	public DirectoryTableListener(Table t){
		this.t = t;
	}
	
	@Override
	public void handleEvent(Event e) {
		direntry pds = null;
		TableItem[] selected = null;
		String[] members = null;
		String[] type = null;
		String member = null;
		String fs = System.getProperty("file.separator");
		String tempdir = profile.getTemporaryDirectory();
		String tempname=null;
		String ext = null;
		FileData.CreateDirectory(tempdir);
		selected = t.getSelection();
		members = new String[selected.length];
		type = new String[selected.length];

		for(int i=0;i<selected.length;i++){
			if(profile.TrackMemberExtraction())
				obvaRiaConsole.println(selected[i].getText());
			member = selected[i].getText();
			members[i] = member;
			pds = Directory.Entry.get(member);
			ext = pds.GetExtension();
			type[i] = ext;
			tempname = tempdir+fs+member.trim()+"."+ext;
			members[i] = tempname;
			try {
				Member.StoreIn(tempdir, member);
			} catch (IOException e1) {
				String msgText = profile.genericErrorMessage()+profile.getStackMessages(e1);
				Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
				// A null marks a failed extraction so the second loop skips it.
				members[i] = null;
			}
		}
		// Rows are deselected before any viewer starts, even when some extractions failed.
		t.deselectAll();
		for(int i=0;i<members.length;i++){
			member = members[i];
			if(member == null) continue;
			try {
				// The FileData constructor stores its parse in static fields, so GetExtension on
				// the next line reads the extension of this path; the two calls must stay together
				// and in this order.
				new FileData(member);
				ext = FileData.GetExtension();
				FILETYPE ft = FILETYPE.whatis(ext);
				// BIN matches no case, so binary members are extracted but nothing is opened for
				// them.
				switch(ft){
					case TXT: openTextFile(member); break;
					case PGM: openProgramFile(member); break;
					case XMT: openXMITFile(member); break;
				}
			} catch (Exception e1) {
				String msgText = profile.genericErrorMessage()+profile.getStackMessages(e1);
				Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
				StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
				continue;
			}
		}
	}

	private static void openProgramFile(String filename){
		// A null result means the dump failed and was already reported, so nothing is opened.
		String txtfile = convertProgram(filename);
		if(txtfile != null) openTextFile(txtfile);
	}
	
	private static String convertProgram(String filename){
		
		String output = null;
		try {
			new FileData(filename);
			// The dump sits beside the input with .TXT in place of the extension, e.g.
			// /tmp/ABC.PGM gives /tmp/ABC.TXT.
			output = FileData.GetDirectory()+FileData.fs()+FileData.GetName()+".TXT";

		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

	    // Each read of up to 32760 bytes counts as one record in the dump, so record numbers
	    // follow read calls, not any record layout inside the file.
	    byte[] input = new byte[32760];
	    int read = 0;
	    long offset = 0;
	    long count = 0;
	    int record = 0;
	    try(FileInputStream in = new FileInputStream(filename);
	    	FileOutputStream out = new FileOutputStream(output,false)){  //boolean->append to end of file

	    	while (in.available() != 0){
	    		while ((read = in.read(input)) >= 0){
	    			count += read;
	    			record++;
	    			displayData(out,offset,record,input,read);
	    			// offset keeps growing across reads, so the addresses in each record are
	    			// positions in the whole file.
	    			offset += read;
	    		}
	    		count = 0;
	    		System.out.println(" ");
	    	}

	    }catch (Exception e){
	    	String msgText1 = profile.msgFileIsNotReadable(filename);
	    	Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
	    	StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
	    	return null;
	    }		
	    return output;
	}
	
	private static void openTextFile(String filename){
		String fs = System.getProperty("file.separator");
		String pgm = profile.getTextViewer();
		// The Java Desktop setting hands the file to the system editor. A null viewer setting
		// fails every equals test below and ends in the unknown-viewer message.
		if(profile.JavaDesktopSolution.equals(pgm)){
			try {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(filename);
				desktop.edit(file);
			} catch (IOException e) {
				String msgText1 = profile.msgJavaDesktopFailed("TXT")+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
				StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
			}
		}else{
			final String [] arguments = new String[2];
			if(profile.InternalProductSolution.equals(profile.getTextViewer())){
				pgm = profile.getProductDirectory()+fs+profile.mbrviewerPath();
				arguments[0] = pgm;
				arguments[1] = "-filename "+ filename;
			}else if(profile.getTextViewer()!=null){
				arguments[0] = profile.getTextViewer();
				arguments[1] = filename;
			}else{
				String msgText1 = profile.msgUnknownViewer("TXT");
				Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
				StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
				return;
			}
			// The process starts from a Runnable queued on the workbench display thread, so a
			// launch failure is reported after this method has returned.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable(){
				public void run() {
					try {
						ProcessBuilder p = new ProcessBuilder(arguments);
						p.start();
					} catch (IOException e) {
						String pgmname = arguments[0];
						String msgText1 = profile.msgUnableToLaunchViewer("TXT Viewer", pgmname)+profile.getStackMessages(e);
						Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
						StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
					}					
				}
			});
		}
	}
	
	private static void openXMITFile(String filename){
		String fs = System.getProperty("file.separator");
		if(profile.JavaDesktopSolution.equals(profile.getTextViewer())){
			try {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(filename);
				// Desktop.open runs the system's default action for the file type, whereas text
				// files use the editor action.
				desktop.open(file);
			} catch (IOException e) {
				String msgText1 = profile.msgJavaDesktopFailed("XMIT")+profile.getStackMessages(e);
				Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
				StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
			}
		}else{
			final String [] arguments = new String[2];
			
			// XMIT files reuse the text-viewer setting; with no setting there is nothing to
			// launch.
			if(profile.getTextViewer()==null){
				String msgText1 = profile.msgUnknownViewer("XMIT Unpacker");
				Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
				StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
				return;
			}
			if(profile.getTextViewer().equals(profile.InternalProductSolution)){
				String path = profile.getProductDirectory()+fs+profile.unxmitpgmPath();
				arguments[0] = path;
				arguments[1] = "-filename "+ filename;
			}else{
				arguments[0] = profile.getTextViewer();
				arguments[1] = filename;
			}
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable(){
				public void run() {
					try {
						ProcessBuilder p = new ProcessBuilder(arguments);
						p.start();
					} catch (IOException e) {
						String pgmname = arguments[0];
						String msgText1 = profile.msgUnableToLaunchViewer("XMIT Unpacker", pgmname)+profile.getStackMessages(e);
						Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
						StatusManager.getManager().handle(status, StatusManager.SHOW|StatusManager.LOG);
					}					
				}
			});
		}
	}
	
	/**
	 * Writes one dump record. A header holds the record number in seven digits and the start
	 * offset in eight hex digits, then one line follows per 32 bytes. Each line has two halves of
	 * up to four 4-byte words, shown as two hex digits per byte. Header and continuation prefixes
	 * are both 23 characters wide, and a full line of eight words plus two 3-space gaps is exactly
	 * 101 characters. Shorter lines are padded to 101 so the text between asterisks lines up, and
	 * each line ends in CRLF.
	 */
	public static void displayData(FileOutputStream out, long offset, int record, byte[] input, int size){
		String println = "";
		ByteBuffer bb = ByteBuffer.wrap(input, 0, size);
		String ascii = ConvertData.toASCIIString(bb);
		println = String.format("Record %07d %08X",record,offset);
		String hex = "";

		long off = offset;
		for(int a=0; a<size; a+=32){
			// The number of 16-byte halves on this line: size 40 gives 2 at a=0 and 1 at a=32,
			// where 8 bytes remain.
			int sides = ((size-a)/16) + 1 < 2?1:2;
			int txtsize = size-a < 32? size-a: 32;
			for(int b=0; b<sides; b++){
				int fwds = size-a-b*16 < 16?size-a-b*16:16;
				for(int c=0;c<fwds;c+=4){
					// The last word of a record may hold fewer than 4 bytes; its hex then shrinks
					// to two digits per byte read.
					int n = bb.remaining() < 4? bb.remaining(): 4;
					long fw = 0;
					for(int d=0;d<n;d++){
						int m = Copy.UnsignedByteToInt(bb);
						fw = fw*0x100+m;
					}
					if(n>0){
						hex = String.format("%0"+(n*2)+"X", fw);
						println = println.concat(" "+hex);
					}else{
						String str = StringToolBox.repeat(" ",8);
						println = println.concat(" "+str);
					}
					off= off+n;
				}
				println = println.concat(StringToolBox.repeat(" ",3));
			}
			int remaining = ascii.length() - a;
			// The text column covers the same 32 bytes as the hex on this line, taken from the
			// record's ASCII rendering.
			ByteBuffer textbb = ByteBuffer.wrap(ascii.substring(a,a+txtsize).getBytes());
			String text = ConvertData.toASCIIString(textbb);
			if(println.length()>=101){
				println = println.concat(" *");
				println = println.concat(text);
				println = println.concat("*\r\n");
			}else{
				println = String.format("%-101s",println);
				println = println.concat(" *");
				println = println.concat(text);
				println = println.concat("*\r\n");
			}
			try {
				out.write(println.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On continuation lines, 15 spaces stand in place of the record label, followed by the
			// offset of the line's first byte.
			println = StringToolBox.repeat(" ",15) + String.format("%08X", off);
		}		
	}
}
