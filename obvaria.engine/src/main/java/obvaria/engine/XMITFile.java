/*
 * Parses a file made of length-prefixed segments into whole records and hands each record to a
 * static state machine. The constructor splits the given path into the static name fields, then
 * reads each segment's length byte and flag byte. It joins segments into records and passes each
 * complete record to process(). process() sends control records to processControl(), whose trailer
 * key sets next to DONE. It walks data records through message data, the IEBCOPY headers,
 * directory blocks and member data in that order. All parse state is static and shared, so clear()
 * has to reset it before another file is parsed.
 */
package obvaria.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

public class XMITFile {

	/**
	 * Compared with bytes 1 to 3 of a data record; a match marks the IEBCOPY header record.
	 */
	public static final long HeaderID = 0xca6d0f;
	/**
	 * Non-null while message-file records are being collected; only used as a flag here, since
	 * MessageData.start() and done() are called statically.
	 */
	static MessageData msgs = null;

	/**
	 * Current state of the data-record state machine, shared by every instance; it only goes back
	 * to XMITHDR in clear().
	 */
	public static RecordType next = RecordType.XMITHDR;
	public static Shell shell = null;

	/**
	 * These name fields are filled by the constructor from the path it is given and stay set until
	 * the next construction.
	 */
	public static String directory;
	public static String drive;
	public static String filename;
	public static String fullname;
	public static String name;
	public static String ext;
	public static String newDirectory;

	public static String GetDirectory() {
		return directory;
	}
	public static String GetDrive() {
		return drive;
	}
	public static String GetNewDirectory() {
		return newDirectory;
	}
	public static String GetFullName() {
		return fullname;
	}
	public static String GetFileName() {
		return filename;
	}
	public static String GetName() {
		return name;
	}
	public static String GetExtension() {
		return ext;
	}
	
	/**
	 * Bit 0x20 of a segment flag byte marks the segment as part of a control record rather than
	 * data.
	 */
	public static boolean control(byte v) {
		byte mask =0x20;
		if ((v & mask) != 0) {
			return true;
		} else {
			return false;
		}
		
	}
	/**
	 * Bit 0x80 marks the first segment of a record; a flag with both 0x80 and 0x40 set is a record
	 * held in one segment.
	 */
	public static boolean starting(byte v) {
		byte mask =(byte) 0x80;
		if ((v & mask) != 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Bit 0x40 marks the last segment of a record, which is when the joined buffer is handed to
	 * process().
	 */
	public static boolean ending(byte v) {
		byte mask =0x40;
		if ((v & mask) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Constant names must match the six-character ASCII key of a control record exactly, because
	 * processControl() looks them up with Enum.valueOf; toString() gives the label printed in the
	 * trace.
	 */
	private enum CNTLREC {
		INMR01 {
			public String toString() {
				return "XMITFILE Header Record";
			}
		},
		INMR02 {
			public String toString() {
				return "User File Information";
			}
		},
		INMR03 {
			public String toString() {
				return "Data Attributes";
			}
		},
		INMR04 {
			public String toString() {
				return "Extra User Data";
			}
		},
		INMR06 {
			public String toString() {
				return "Trailer Record";
			}
		},
		INMR07 {
			public String toString() {
				return "Notification Control";
			}
		}
	};
	/**
	 * States of the data-record parser in the order the records are expected; toString() is the
	 * label printed in the offset trace.
	 */
	private enum RecordType {
		XMITHDR {
			public String toString() {
				return "Start of XMIT Headers";
			}
		},
		USERDATA {
			public String toString() {
				return "Start of UserData";
			}
		},
		IEBCOPYR1 {
			public String toString() {
				return "Start of IEBCOPY Hdr1";
			}
		},
		DEB {
			public String toString() {
				return "Start of IEBCOPY Hdr2";
			}
		},
		DIRECTORY {
			public String toString() {
				return "Start of PDS Directory";
			}
		},
		MEMBERS {
			public String toString() {
				return "XMITFile Offset";
			}
		},
		MSGFILE {
			public String toString() {
				return "MSGFILE Offset";
			}
		},
		DONE {
			public String toString() {
				return "End of IEBCOPY Data";
			}
		}
	};
	
	/**
	 * Decodes the record key, optionally traces it, and runs the handler for that key; INMR04 and
	 * INMR07 are recognised but only traced.
	 */
	public static CNTLREC processControl(ByteBuffer data, long offset, long length) {
		CNTLREC keytype = null;
		ByteBuffer keydata = null;
		String key = null;
		
		// The key is the first six bytes of the record, converted to ASCII before the lookup.
		keydata = Copy.Buffer(data, 6);
		keydata = ConvertData.toASCII(keydata);		
		key = new String(keydata.array());
		// An unknown key makes valueOf throw IllegalArgumentException, which is not caught here,
		// in process() or in the constructor.
		keytype = Enum.valueOf(CNTLREC.class, key);

		if (profile.RunStatus()) {
			String msg=String.format("%-30s %-11s %08X %08X",keytype.toString(),keytype.name(),offset,length);
			obvaRiaConsole.println(msg);
		}
		switch (keytype) {
		case INMR01:
			INMR0x.start(data);
			break;
		case INMR02:
			INMR0x.start(data);
			break;
		case INMR03:
			INMR0x.start(data);
			break;
		// The trailer ends parsing: it flushes any open message data and runs the alias scan if
		// the directory asked for one.
		case INMR06:
			next = RecordType.DONE;
			if (msgs != null) {
				MessageData.done();
			}
			if (Directory.aliasScan) {
				Directory.ScanForAliases();
			}

			break;
		default:
			break;
		}
		return (keytype);
	}
	/**
	 * Routes one complete record by its flag and the current state in next, and advances next for
	 * the following record.
	 */
	public static void process(byte flag, ByteBuffer data, long offset, long length) {
		// Rewinds so that every handler reads the record from its first byte.
		data.rewind();
		
		if (profile.XMITFILEoffsets()) {
	    	String msg = String.format("%-30s %-11s %08X %08X",next.toString(),next.name(),offset,length);
			obvaRiaConsole.println(msg);
		}
		// After a control record, data parsing restarts at USERDATA unless the trailer set DONE,
		// which stays final until clear().
		if (control(flag)) {
			processControl(data,offset,length);
			if (next == RecordType.DONE) {
				return;
			}
			next = RecordType.USERDATA;
			
		} else {
			switch (next) {
			case IEBCOPYR1:
			case MSGFILE:
			case USERDATA:
				// Check for COPYR1 header
				// A buffer must contain at least four bytes for the following test
				long intX = 0;
				// Peeks at bytes 1 to 3 and restores the position with reset(); a buffer of four
				// bytes or fewer leaves intX at 0, which never equals HeaderID.
				if (data.limit() > 4) {
				    data.mark();
				    intX=Copy.UnsignedByte(data);
				    intX=Copy.UnsignedThreeByte(data);	
				    data.reset();
				}
				// Finding the IEBCOPY header closes any message data first, then hands the record
				// to COPYR1 and expects the second header next.
				if (intX == HeaderID) {
					if (msgs != null) {
						MessageData.done();
						msgs = null;
					}

					profile prfl = Application.getProfile();
					prfl.setIEBCOPYheaderExists(true);
					next = RecordType.IEBCOPYR1;
					COPYR1.start(data);
					next = RecordType.DEB;
					break;
				} else if (msgs == null) { // Not the COPYR1 header, so is it a MSGFILE?
					msgs = new MessageData();
				}
				// Any record in these states that is not the IEBCOPY header is treated as
				// message-file data.
				next = RecordType.MSGFILE;
				MessageData.start(data);
				break;
			case DEB:
				COPYR2.start(data);
				next = RecordType.DIRECTORY;
				break;
			case DIRECTORY:
				// Directory.start() returning true means more directory records follow; false
				// moves parsing on to member data.
				next = Directory.start(data) ? RecordType.DIRECTORY : RecordType.MEMBERS;
				break;
			case MEMBERS:
				// A failure while binding one member's data is shown and logged, and parsing
				// continues with the next record.
				try {
					Member.BindDataPositionToMember(data, offset, length);
				} catch (Exception e) {
					String msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
					Status status = new Status(IStatus.ERROR,"obvaria.engine",msgText);
					StatusManager.getManager().handle(status,StatusManager.SHOW | StatusManager.LOG);
				}
				next = RecordType.MEMBERS;
				break;
			default:
				break;
			}
		}
	}
	
	
	/*
	 * Constructor to read, load and parse the XMIT file input to the implicit object for this constructor.
	 */
	public XMITFile(String iName) throws IOException {
		String fs =  System.getProperty("file.separator");

		fullname = iName;
	  
      	// With no separator the file is taken from the working directory; for example
      	// "C:\dir\FILE.XMI" gives filename FILE.XMI, directory C:\dir, drive C:, name FILE, ext
      	// XMI and newDirectory C:\dir\FILE.
      	if (iName.lastIndexOf(fs) < 0) {
      		// There was no file separator, so there was no folder in the supplied name
      		filename = iName;
      		directory = System.getProperty("user.dir");
      		drive = directory.substring(0, directory.indexOf(fs));
      		name = filename.lastIndexOf(".") < 0 ? filename : filename.substring(0, filename.lastIndexOf("."));
      		ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf(".") + 1);
      		newDirectory = directory + fs + name;
      	} else {
      		// A file seperator was found, so the folder was given
      		filename = iName.substring(iName.lastIndexOf(fs) + 1);
      		directory = iName.substring(0, iName.lastIndexOf(fs));
      		drive = iName.substring(0, iName.indexOf(fs));
      		name = filename.lastIndexOf(".") < 0 ? filename : filename.substring(0, filename.lastIndexOf("."));
      		ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf(".") + 1);
      		newDirectory = directory + fs + name;
      	}	
		if (profile.TrackFileInfo()) {
		    String msg=String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
 		    msg=String.format("| FileData: TrackFileInfo                      |");
			obvaRiaConsole.println(msg);
 		    msg=String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
       		obvaRiaConsole.println("directory:   " + directory);
       		obvaRiaConsole.println("drive:       " + drive);
       		obvaRiaConsole.println("filename:    " + filename);
       		obvaRiaConsole.println("fullname:    " + fullname);
       		obvaRiaConsole.println("name:        " + name);
       		obvaRiaConsole.println("ext:         " + ext);
       		obvaRiaConsole.println("Java:        " + System.getProperty("java.home"));
		}

  		// Prints the column headings once, before any record trace lines are written by process().
  		if (profile.XMITFILEoffsets() | profile.VerifyMemberOffsets()) {
	    	String hdg1 = StringToolBox.repeat(" ",30) + " " + "%-11s %-8s %-8s %-8s %-6s %-10s";
	    	String s8 = StringToolBox.repeat("-",8);
	    	String hdg2 = StringToolBox.repeat("-", 30) + " "+ StringToolBox.repeat("-",11) + " " + s8 + " " + s8 + " " + s8 + " " + StringToolBox.repeat("-",6) + " " + StringToolBox.repeat("-",10) + " ";
	    	String msg = String.format(hdg1,"","","","Incr","","");
			obvaRiaConsole.println(msg);
	    	msg = String.format(hdg1,"CNTLBLK","Offset","Length","Length","TTR","CCHHR");
			obvaRiaConsole.println(msg);
			obvaRiaConsole.println(hdg2);
	    }
  		final File file = new File(GetFullName());

		// A path that is not a regular file is reported and rejected before any stream is opened.
		if (!file.isFile()) {
			String error = name + " is not a file";
			obvaRiaConsole.println(error);
			throw new IOException(error);
		}
		long size = file.length();
		final InputStream is = new FileInputStream(file);
		int read = 0;
		long offset = 0;
		int percent = 0;
		int increase = 0;
		long cursor = 0; // This is the file position
		long length = 0;
		long rawcount = 0;
		long total=0;

		// Obtain Record Segment Descriptor Word
		byte[] ll = new byte[1];
		// The first byte gives the segment length, counting itself and the flag byte; for example,
		// a length byte of 16 leaves 14 data bytes.
		read = is.read(ll);
		cursor = cursor + 1;
		length = Copy.UnsignedByteToInt(ll);
		// rawcount keeps the full segment length of the record in progress, so that offset can
		// advance to the start of the next record.
		rawcount = length;
		cursor = cursor + 1;
		length = length - 1;
		read = is.read(ll);
		byte flag = (byte) Copy.UnsignedByteToInt(ll);
		cursor = cursor + 1;
		length = length - 1;

	    long remaining = 0;
	    long count = 0;
	    // Each parse starts with a fresh Directory, which the directory and member handlers fill.
	    profile.directory=new Directory();	

	    try {
	    	if (cursor < size) {
	    		boolean blocking = true;
	    		ByteBuffer data = null;
	    		
	    		// Each pass reads one segment's data; the loop runs until a record ends and no
	    		// further segment header follows.
	    		while (blocking && length >= 1) {
	    			byte[] input = new byte[(int) length];
					// Copy data of length bytes from file to input
	    			count = 0;
	    			// read() may return fewer bytes than asked for, so this loop keeps reading
	    			// until the segment is full or the stream ends.
	    			while (count <  input.length && (read = is.read(input, (int) count, input.length - (int) count)) >= 0) {
	    				count = count + read;
	    				cursor = cursor + read;
	    			}
	    			// A first segment always starts a new buffer, and if it is also the last
	    			// segment it is processed straight away.
	    			if (starting(flag)) {
	    				if (data == null) {
	    					data = ByteBuffer.wrap(input);
	    				} else {
	    					data = ByteBuffer.wrap(input);
	    				}
	  					if (ending(flag)) {
	    					process(flag, data, offset, rawcount);
	    					blocking = false;
	    					offset = offset + rawcount;
	    					rawcount = 0;
	    					total = 0;
	    				}
	    			} else {
	    				// A continuation segment is appended to a copy of the bytes gathered so
	    				// far.
	    				ByteBuffer olddata = Copy.EntireBuffer(data, data.limit());
	    				ByteBuffer newdata = ByteBuffer.wrap(input);
	    				data.clear();
	    				data = Append.Buffer(olddata, newdata);

						if (ending(flag)) {
							// The progress monitor gets only the growth in whole percent; for
							// example, with size 1000, offset 250 and a previous percent of 20,
							// worked(5) is called.
							increase = (int) ((offset*100)/size)-percent;
							if (increase > 0) {
								Unpack.monitor.worked(increase);
							}
							percent = (int) ((offset*100)/size);
	    					process(flag, data, offset, total);
	    					blocking = false;
	    					data.clear();
	    					offset = offset + rawcount;
	    					total=0;
	    					rawcount = 0;
	    				}
	    				// The temporary buffers are emptied once their bytes have been joined into
	    				// data.
	    				olddata.clear();
	    				olddata.flip();
	    				olddata.limit(0);
	    				newdata.clear();
	    				newdata.flip();
	    				newdata.limit(0);
	    			}
					remaining = size - cursor;
					// More than two bytes left means another length byte and flag byte can be
					// read, so the loop continues with the next segment.
					if (remaining > 2) {
						// Next record
						read = is.read(ll);
						length = Copy.UnsignedByteToInt(ll[0]);
    					total = total + length;
	    				rawcount = rawcount + length;

						cursor = cursor + 1;
						length = length - 1;
						
						// Control flag segment
						read = is.read(ll);
						flag = (byte) Copy.UnsignedByteToInt(ll[0]);
						cursor = cursor + 1;
						length = length - 1;
						blocking = true;
						continue;
					}
					// One or two trailing bytes cannot form a segment header, so parsing stops
					// here; the finally block still closes the stream.
					if (remaining > 0) {
						String msg = String.format("%s %d, %s %d, %s %d ","Logic error: size",size,"cursor",cursor,"remaining",remaining);
						obvaRiaConsole.println(msg);
						return;
					}
	    		}
	    		if (profile.RunStatus()) {
	    			// Interactive update of the offset and length processed so far
	    	    	String msg = String.format("cursor %d < size %d ", cursor , size);
	    			obvaRiaConsole.println(msg);
	    			// Interactive notification that the process is complete
	    			obvaRiaConsole.println("done");
	    		}
	    	}
    		if (profile.RunStatus()) {
    			// Interactive notification that the process is complete
    			obvaRiaConsole.println("done");
	    	}  	    	
	    } catch (IOException e) {
	    	String msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
	    	Status status = new Status(IStatus.ERROR,"obvaria.engine",msgText);
	    	StatusManager.getManager().handle(status,StatusManager.SHOW | StatusManager.LOG);
	    } finally {
	    	is.close();
	    }
    	
    }
	
	/**
	 * Resets the shared parse state; without it, a later file would start with next still DONE and
	 * its data records would be ignored. The static name fields are not reset here.
	 */
	public void clear() {
		msgs = null;
		next = RecordType.XMITHDR;
		shell = null;
	}
}
