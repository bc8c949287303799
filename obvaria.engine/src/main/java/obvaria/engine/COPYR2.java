/*
 * Reads the 16-byte extent entries of an IEBCOPY record into the shared static DEBArray,
 * optionally printing them as a table. It then uses that list to convert between absolute
 * cylinder/head/record addresses and relative track/record addresses. start must run before ttr or
 * cchhr, since both walk DEBArray in order and treat the extents as laid end to end. The list and
 * entry counter are static and only clear() resets them, so a second call to start without clear
 * appends another set of extents.
 */
package obvaria.engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * This class parses the IEBCOPY second copyright record (record 2) and displays the content if the user has requested it.
 */
public class COPYR2 {
	/**
	 * Extents in the order read; ttr and cchhr rely on this order to count relative tracks.
	 */
	public static ArrayList<DebEntry> DEBArray = new ArrayList<>();
	
	/**
	 * Running count across calls, used only to number the printed rows.
	 */
	private static int entries    = 0;

	public static void start(ByteBuffer buf) {
		String msg     = null;
		buf.rewind();
		
		// A valid record is 4 bytes plus a whole number of 16-byte entries, e.g. 276 = 4 + 17*16;
		// any other length ends the program with status 2.
		if ((buf.limit() - 4) % 16 != 0) {
			msg = String.format("************************************************");
			obvaRiaConsole.println(msg);
			msg = String.format("* COPYR2                                       *");
			obvaRiaConsole.println(msg);
			msg = String.format("************************************************");
			obvaRiaConsole.println(msg);
			msg = String.format("IEBCOPY Record #2 is of invalid length, %d", buf.limit());
			obvaRiaConsole.println(msg);
			System.exit(2);
		}
		
		@SuppressWarnings("unused")
		ByteBuffer spacer = Copy.EntireBuffer(buf, 16);
		if (profile.TrackDEBValues()) {
			msg = String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
			msg = String.format("| DEB Entry Information                        |");
			obvaRiaConsole.println(msg);
			msg = String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
			
			msg = String.format("   file            --start-- ---end--- (dec)");
			obvaRiaConsole.println(msg);
			msg = String.format(" # mask    ucb bin  cyl  trk  cyl  trk  trks");
			obvaRiaConsole.println(msg);
			msg = String.format("-- ---- ------ --- ---- ---- ---- ---- ----- ");
			obvaRiaConsole.println(msg);
		}
		ByteBuffer data     = ByteBuffer.allocate(16);
		int        nTracks  = 0;


		DebEntry work       = null;
		// Reads entries while more than 16 bytes lie past the position; a zero UCB field also ends
		// the list.
		while (buf.position() + 16 < buf.limit()) {
			data.flip();
			data    = Copy.Buffer(buf, 16);
			int filemask      = Copy.UnsignedByteToInt(data); //first byte is the file mask
			long ucbaddr      = Copy.UnsignedThreeByte(data); //next 3 bytes are the UCB address, zero ends the list
			if (ucbaddr == 0) break;

			int bin           = Copy.UnsignedHalfword(data);
			int startcyl      = Copy.UnsignedHalfword(data);
			int starttrk      = Copy.UnsignedHalfword(data);
			int endcyl        = Copy.UnsignedHalfword(data);
			int endtrk        = Copy.UnsignedHalfword(data);
			int tracks        = Copy.UnsignedHalfword(data);
			work = new DebEntry(filemask, ucbaddr, bin, startcyl, starttrk, endcyl, endtrk, tracks);
			DEBArray.add(work);
			entries++;
			nTracks += tracks;
			if (profile.TrackDEBValues()) {
				msg = String.format("%2d  %02x  %06x  %02x %04x %04x %04x %04x %5d ",
						entries,
						work.getFilemask(),
						work.getUcbaddr(),
						work.getBin(),
						work.getStartCyl(),
						work.getStartTrk(),
						work.getEndCyl(),
						work.getEndTrk(),
						work.getTracks());
				obvaRiaConsole.println(msg);
			}
		}

		//if displaying DEB then print summery of total tracks
		if (profile.TrackDEBValues()) {
			msg = String.format("                                       ----- ");
			obvaRiaConsole.println(msg);
			msg = String.format("                                       %5d (decimal)", nTracks);
			obvaRiaConsole.println(msg);
		}
	}
	
	/**
	 * Splits cchhr into record (low byte), head (next 16 bits) and cylinder. It finds the extent
	 * whose start..end range holds that cylinder/head and adds the tracks of all earlier extents
	 * to the offset within it, with COPYR1.intHEADS as tracks per cylinder. Example with 15 heads,
	 * a first extent of 30 tracks and a second starting at cylinder 50 track 0: cylinder 51, head
	 * 2, record 3 gives tt = 30 + 1*15 + 2 = 47 and returns 47*256+3.
	 */
	static int ttr(long cchhr) {
		int  ttr;
		int  tt   = 0;
		int  cc   = 0;
		int  hh   = 0;
		int  startcyl = 0;
		int  starttrk = 0;
		
		int  r    = (int)(cchhr % 256);
		int  cchh = (int)(cchhr / 256);
		     hh   = (int)(cchh % 65536);
		     cc   = (int)(cchh / 65536);
		     
		for (int i=0;i<DEBArray.size();i++) {
			DebEntry work = DEBArray.get(i);
			startcyl = work.getStartCyl();
			starttrk = work.getStartTrk();
			int endcyl = work.getEndCyl();
			int endtrk = work.getEndTrk();
			
			long lower = startcyl * 65536 + starttrk;
			long upper = endcyl   * 65536 + endtrk;
			long current = cc     * 65536 + hh;
			if (lower <= current && current <= upper) break;
			tt += work.getTracks();
		}	
	
		tt     = tt + (cc - startcyl) * COPYR1.intHEADS + (hh - starttrk);
		ttr    = tt * 256 + r;
		return ttr;
	}
	
	/**
	 * Inverse of ttr: it subtracts whole extents' track counts until the relative track falls
	 * inside one, adds that extent's absolute start track, and splits by COPYR1.intHEADS. With
	 * ttr's example and a 45-track second extent, tt 47 drops to 17, giving absolute track 767,
	 * cylinder 51, head 2.
	 */
	static long cchhr(int ttr) {
		long cchhr;
		int cc;
		int hh;
		int r;
		int tt;

		r  = ttr % 256;
		tt = ttr / 256;

		int startCyl = 0;
		int startTrk = 0;
		for (int i=0;i<DEBArray.size();i++) {
			DebEntry work = DEBArray.get(i);
			int      trks = work.getTracks();
			startCyl = work.getStartCyl();
			startTrk = work.getStartTrk();
			if (tt < trks) break;
			tt -= trks;
		}		
		tt     = tt + startCyl * COPYR1.intHEADS + startTrk;
		cc     = tt / COPYR1.intHEADS;
		tt = tt % COPYR1.intHEADS;    
		cchhr = ((long) cc * 65536 + tt) * 256 + r;
		return cchhr;
	}
	
	/**
	 * An instance method, but it resets the static list and counter shared by all callers.
	 */
	public void clear() {
		entries = 0;
		DEBArray.clear();
	}
}
