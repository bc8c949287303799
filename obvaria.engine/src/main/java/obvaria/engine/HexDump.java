/*
 * Writes a readable hex dump of a file beside it, in a file with .TXT appended, and records that
 * path in dumpfile for the caller to open. The constructor reads the input in chunks of up to
 * 32760 bytes, numbering each chunk as a record, and passes each one with its file offset to
 * displayData, which formats rows of up to 32 bytes as hex words followed by their printable
 * characters.
 */
package obvaria.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class HexDump {
	public String dumpfile = null;

	HexDump(String filename) {
		File file = new File(filename);
		byte[] input = new byte[32760];
		int read = 0;
		long offset = 0;
		long count = 0;
		int record = 0;

		if (!file.isFile()) {
			String msgText1 = profile.msgNotAFile(filename);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			return;
		}

		// The output is opened in overwrite mode, so an earlier dump of the same file is replaced.
		dumpfile = filename + ".TXT";

		/*
		 * open the binary file for read access and overwrite mode for the text
		 * file output
		 */
		try (FileInputStream in = new FileInputStream(filename);
				FileOutputStream out = new FileOutputStream(dumpfile, false)) {

			while (in.available() != 0) {
				while ((read = in.read(input)) >= 0) {
					count += read;
					record++;
					displayData(out, offset, record, input, read);
					offset += read;
				}
				count = 0;
			}

		} catch (Exception e) {
			String msgText1 = profile.msgFileIsNotReadable(filename);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText1);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			// Resetting dumpfile tells the caller that no usable dump exists.
			dumpfile = null;
			return;
		}
		return;
	}

	public static void displayData(FileOutputStream out, long offset,
			int record, byte[] input, int size) throws IOException {

		ByteBuffer bb = ByteBuffer.wrap(input, 0, size);
		String ascii = ConvertData.toASCIIPrintableCharacters(bb);
		String println = String.format("Record %07d %08X", record, offset);
		long off = offset;

		/*
		 * each output row shows up to 32 bytes, split into two halves of 16
		 */
		for (int rowStart = 0; rowStart < size; rowStart += 32) {

			// One half for fewer than 16 remaining bytes, otherwise two: 10 bytes give 10/16+1 =
			// 1, while 20 bytes give 2.
			int sides = (size - rowStart) / 16 + 1 < 2 ? 1 : 2;
			int txtsize = size - rowStart < 32 ? size - rowStart : 32;

			for (int half = 0; half < sides; half++) {

				/*
				 * each half shows up to 16 bytes as words of 4 bytes
				 */

				int fwds = (size - rowStart) - half * 16 < 16 ? (size - rowStart)
						- half * 16
						: 16;
				for (int pos = 0; pos < fwds; pos += 4) {

					// The buffer position carries across rows and halves, so the last word of a
					// chunk can hold fewer than 4 bytes, printed at two hex digits per byte, e.g.
					// 3 bytes as 6 digits.
					int wordLen = (bb.remaining() < 4) ? bb.remaining() : 4;

					long fw = 0;
					for (int idx = 0; idx < wordLen; idx++) {
						int unsigned = Copy.UnsignedByteToInt(bb);
						fw = fw * 256 + unsigned;
					}
					if (wordLen > 0) {
						String hex = String.format("%0" + wordLen * 2 + "X", fw);
						println = println.concat(" " + hex);
					} else {
						String str = StringToolBox.repeat(" ", 8);
						println = println.concat(" " + str);
					}
					off = off + wordLen;
				}
				println = println.concat(StringToolBox.repeat(" ", 3));
			}
			int remaining = ascii.length() - rowStart;
			String text = ascii.substring(rowStart, rowStart + txtsize);
			// Rows shorter than 101 columns are padded so the printable text between asterisks
			// lines up.
			if (println.length() >= 101) {
				println = println.concat(" *");
				println = println.concat(text);
				println = println.concat("*\r\n");
			} else {
				println = String.format("%-101s", println);
				println = println.concat(" *");
				println = println.concat(text);
				println = println.concat("*\r\n");
			}
			out.write(println.getBytes());
			// Continuation rows replace the record label with 15 spaces and the offset of their
			// first byte, e.g. 00000020 after a first row starting at 0.
			println = String.format(StringToolBox.repeat(" ", 15) + "%08X", off);

		}
		return;
	}

}
