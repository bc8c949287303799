/*
 * Writes message records found in the input to a message file and later shows that file in a text
 * widget. The package-private constructor creates or truncates the file named by profile and
 * resets the record count. Each call to start appends one record, and done closes the writer.
 * ViewXMITmessageText calls extract, which reads the file back through openFile. All state is
 * static, so only one message file is open at a time. The constructor must run before start, and
 * done should run before extract so that buffered records are on disk.
 */
package obvaria.engine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.statushandlers.StatusManager;

public class MessageData {

	/**
	 * Writer shared by start and done. It stays null when the constructor cannot open the file,
	 * and start then returns without writing.
	 */
	static BufferedWriter msgs = null;
	/**
	 * Number of records written since the constructor ran. start uses it to put a separator
	 * between records but not before the first one.
	 */
	static int records = 0;
	/**
	 * Widget created by extract. openFile reads its line delimiter, so it must exist before
	 * openFile is called.
	 */
	public static StyledText styledText;
	

	 MessageData() {
		String mfile = profile.getMessageFileName();
		records = 0;
		try {
			// The false flag truncates any earlier message file instead of appending to it.
			msgs = new BufferedWriter(new FileWriter(mfile, false));
		} catch (IOException e) {
			String err = profile.msgMessageFileCreationIOError(mfile)+profile.getStackMessages(e);
			
			final Status status = new Status(IStatus.ERROR,
					   						 "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		}

	}

	/**
	 * Write the given buffer to the message file
	 * 
	 * @param data
	 */
	public static void start(ByteBuffer data) {

		if (msgs == null) return; // the message file could not be created, as reported then
		String sdata = ConvertData.toASCIIString(data);
		// Only trailing whitespace is removed, so a padded record such as "HELLO   " is written as
		// "HELLO" and any leading spaces stay.
		sdata = sdata.replaceAll("\\s+$", "");
		try {
			// The CRLF goes before every record after the first, so records A, B and C are written
			// as A CRLF B CRLF C with no line break at the end.
			if (records > 0) {
				msgs.write("\r\n");
			}
			msgs.write(sdata);
			
			Application.getProfile();
			// Perspective reads this flag after the first pass to decide whether to add the
			// message text view.
			profile.setXMITmessageDataExists(true);
			
		} catch (IOException e) {
			String err = profile.msgMessageFileIOError()+profile.getStackMessages(e);
			
			final Status status = new Status(IStatus.ERROR,
					   						 "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		}
		// The count rises even when the write failed, so the next record still starts with a
		// separator.
		records++;
	}

	public static void done() {

		try {
			// Closing flushes any buffered records to the file; before this, extract may read only
			// part of them.
			if (msgs != null) msgs.close();
		} catch (IOException e) {
			String err = profile.genericErrorMessage()+profile.getStackMessages(e);
			
			final Status status = new Status(IStatus.ERROR,
					   						 "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		}
	}
	
	public static void extract(Composite composite) {
		// Create the StyledText and display a file
		FileInputStream stream = null;
		String mfile = profile.getMessageFileName();
		styledText = new StyledText(composite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL	| SWT.V_SCROLL);
		styledText.setLayout(new GridLayout());
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Each call creates its own font, and the dispose listener frees it together with the
		// widget.
		Font font = new Font(null, "Courier New", 9, SWT.NORMAL);
		styledText.setFont(font);
		styledText.addDisposeListener(e -> font.dispose());

		try {
			// The file is opened only after styledText is assigned, because openFile asks that
			// widget for its line delimiter.
			stream = new FileInputStream(mfile);
			String text = openFile(stream);
			styledText.setText(text);
		} catch (IOException e) {
			String err = profile.genericErrorMessage()+profile.getStackMessages(e);
			
			final Status status = new Status(IStatus.ERROR,
					   						 "obvaria.engine", err);
			StatusManager.getManager().handle(status, StatusManager.LOG | 
																StatusManager.SHOW);
		} finally {
			// The stream is closed here whether or not reading succeeded.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				String err = profile.genericErrorMessage()+profile.getStackMessages(e);
				
				final Status status = new Status(IStatus.ERROR,
						   						 "obvaria.engine", err);
				StatusManager.getManager().handle(status, StatusManager.LOG | 
																	StatusManager.SHOW);
			}
		}

		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Point selection = styledText.getSelectionRange();
				if (selection == null)
					return;
				if (selection.y == 0)
					return;
				StyleRange style;
				for (int loop = selection.x; loop < selection.x + selection.y; loop++) {
					style = styledText.getStyleRangeAtOffset(loop);
					if (style != null) {
						style = (StyleRange) style.clone();
						style.start = loop;
						style.length = 1;
					} else {
						style = new StyleRange(loop, 1, null, null, SWT.NORMAL);
					}
					
					styledText.setStyleRange(style);
				}
				styledText.setSelectionRange(selection.x + selection.y, 0);
			}
		};
	}

	/**
	 * Rebuilds the text line by line and appends the widget's delimiter after every line,
	 * including the last. readLine accepts CR, LF or CRLF, so each CRLF written by start becomes
	 * one delimiter. An empty file yields an empty string.
	 */
	static String openFile(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				stream));
		StringBuffer stringBuffer = new StringBuffer();
		String line;
		String lineDelim = styledText.getLineDelimiter();
		while ((line = reader.readLine()) != null) {
			stringBuffer.append(line);
			stringBuffer.append(lineDelim);
		}
		return stringBuffer.toString();
	}
}
