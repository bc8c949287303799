/*
 * Checks how ConvertData turns mainframe bytes into text under the code pages held in profile, how
 * it decides whether a record is text, and how it shows bytes as printable characters. Each test
 * changes profile settings that persist between tests. The @After method therefore sets both
 * character sets back to INTERNAL and turns hex tolerance off, so no test depends on the order
 * JUnit runs them in.
 */
package obvaria.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;

/** The EBCDIC translation with the code pages the profile names */
public class ConvertDataTest {

	// "HELLO, [WORLD]!" in IBM1047
	private static final byte[] HELLO = { (byte) 0xC8, (byte) 0xC5, (byte) 0xD3, (byte) 0xD3, (byte) 0xD6, 0x6B, 0x40,
			(byte) 0xAD, (byte) 0xE6, (byte) 0xD6, (byte) 0xD9, (byte) 0xD3, (byte) 0xC4, (byte) 0xBD, 0x5A };

	@After
	public void internal() {
		profile.setMFcharSet("INTERNAL");
		profile.setPCcharSet("INTERNAL");
		profile.flags.TolerateHexCharactersInTXT.set(false);
	}

	@Test
	public void internalTableTranslatesIbm1047AndLeavesThePosition() {
		ByteBuffer data = ByteBuffer.wrap(HELLO);
		assertEquals("HELLO, [WORLD]!", ConvertData.toASCIIString(data));
		assertEquals("HELLO, [WORLD]!", new String(ConvertData.toASCII(data).array()));
		// Both conversions must leave the buffer at position 0, so a caller can still read or
		// convert the same buffer afterwards.
		assertEquals(0, data.position());
	}

	@Test
	public void aChosenJavaCodePageTranslatesInstead() {
		// A Java charset name takes the place of the internal table, and the same bytes then give
		// other bracket and exclamation characters, as the expected string shows.
		profile.setMFcharSet("IBM500");
		assertEquals("HELLO, \u00ddWORLD\u00a8]", ConvertData.toASCIIString(ByteBuffer.wrap(HELLO)));
		profile.setMFcharSet("INTERNAL");
		profile.setPCcharSet("US-ASCII"); // has no cent sign
		// The character the target set cannot hold becomes a question mark, while the byte after
		// it still converts.
		assertEquals("?A", ConvertData.toASCIIString(ByteBuffer.wrap(new byte[] { 0x4A, (byte) 0xC1 })));
	}

	@Test
	public void textRecordsAreConvertibleBinaryRecordsAreNot() {
		byte[] record = new byte[80];
		java.util.Arrays.fill(record, (byte) 0x40);
		System.arraycopy(HELLO, 0, record, 0, HELLO.length);
		// Text padded with blanks to a full 80-byte record counts as convertible.
		assertTrue(ConvertData.isConvertible(ByteBuffer.wrap(record)));

		record[20] = 0x01; // one attribute byte, as in an ISPF panel
		assertFalse(ConvertData.isConvertible(ByteBuffer.wrap(record)));
		// With the tolerance flag on, the same stray control byte no longer rejects the record.
		profile.flags.TolerateHexCharactersInTXT.set(true);
		assertTrue(ConvertData.isConvertible(ByteBuffer.wrap(record)));

		byte[] binary = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00, 0x10, 0x4A, 0x46, 0x49, 0x46, 0x00, 0x01 };
		assertFalse(ConvertData.isConvertible(ByteBuffer.wrap(binary)));
	}

	@Test
	public void printableCharactersShowADotForControlCharacters() {
		assertEquals("HELLO..", ConvertData.toASCIIPrintableCharacters(ByteBuffer.wrap(new byte[] {
				(byte) 0xC8, (byte) 0xC5, (byte) 0xD3, (byte) 0xD3, (byte) 0xD6, 0x00, 0x15 })));
	}
}
