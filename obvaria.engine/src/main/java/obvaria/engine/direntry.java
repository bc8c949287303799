/*
 * Holds one PDS directory entry in one of four shapes, chosen by the constructor used: bare name
 * and TTR, SPF statistics with version and dates, load module attributes decoded from flag bytes,
 * or raw extra data. The section methods then add optional scatter, alias, SSI, APF and large
 * program option data to a module entry. Offset, length and extension stay at their defaults until
 * the setters are called. With directory-scan tracing on, each constructor but the no-argument
 * one, and each section method, prints a trace line.
 */
package obvaria.engine;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class direntry {
	protected enum TYPE {
		MINIMAL, SPF, MODULE, RAW
	};
	/**
	 * Fixed by the constructor used; clear() does not reset it.
	 */
	protected TYPE				type;
	// universal
	protected String			member;
	protected int				ttr;
	protected int				halfwords;
	// spf only
	protected int				version;
	protected int				modLevel;
	protected boolean			SCLM;
	protected boolean			ISPFXstats;
	protected Date				created;
	protected Date				changed;
	protected int				hour;
	protected int				minute;
	protected int				currentSize;
	protected int				initialSize;
	protected int				modifiedSize;
	/**
	 * offset and length are zero after every constructor and after clear(), and change only
	 * through SetOffset and SetLength.
	 */
	protected long				offset;
	protected long				length;
	protected String			id;
	// raw only
	protected ByteBuffer		rawdata;
	protected String			ext;

	// LoadLib
	protected boolean Loadlib = false;
	protected String		Alias;
	protected int			nbrTTRs;
	protected int			ttrNoteList;
	protected int			ttrText;
	protected int			ttrAlias;
	protected int			nbrTTRnl; //nbr of ttr's in note list
	protected boolean		AliasPresent;
	protected boolean		reentrant, reusable, overlay, test, loadonly, ScatterPresent, executable, multipleBlockRecords;
	protected boolean		DC, zero_org, zero_ep, RLD, edit, SYM, FLVL, refreshable;
	protected long			pgmsize;
	protected long			FirstTextSize;
	protected long			EPA;
	protected boolean		AOSLinkEditor, LPOPresent, PageAligned, SSIpresent, APFPresent, PTB3Valid,
							ProgramOBJSigned, notused1,
							PrimaryNameGenerated, notused2, notused3;

	/**
	 * Set by the module constructor to decoded values, not raw bits: Rmode is 24 or 31, the Amode
	 * fields 24, 31, 64 or 255.
	 */
	protected int			Rmode;
	protected int			AliasAmode;
	protected int			Amode;
	protected boolean		ProgramNotConvertible, Prime, Packed;

	long SSI = 0;
	int LBOsectionL = 0;
	long LBOpgmSize = 0;
	long LBOentpt = 0;
	long LBOaliasEP = 0;


	protected long EPM;
	protected int APF;


	int bytesInScatterList=0;
	int bytesInTranslateTable=0;
	byte[] ESDText = new byte[2];
	byte[] ESDcontrol = new byte[2];


	/**
	 * Builds an empty MINIMAL entry; unlike the four-argument constructor it allocates rawdata and
	 * prints no trace.
	 */
	public direntry() {
		type			= TYPE.MINIMAL;
		member			= null;
		ttr				= 0;
		halfwords		= 0;
		AliasPresent	= false;
		version			= 0;
		modLevel		= 0;
		SCLM			= false;
		ISPFXstats		= false;
		created			= null;
		changed			= null;
		hour			= 0;
		minute			= 0;
		currentSize		= 0;
		initialSize		= 0;
		modifiedSize	= 0;
		offset			= 0;
		id				= null;
		rawdata			= ByteBuffer.allocate(100);
		length			= 0;
		offset			= 0;
		ext				= "";
	}


	public direntry(String m, int ttrAddr, int hw, boolean aliasFlag) {
		member			= m;
		ttr				= ttrAddr;
		halfwords		= hw;
		AliasPresent	= aliasFlag;
		type			= TYPE.MINIMAL;
		length			= 0;
		offset			= 0;
		ext				= "";
		if (profile.TrackDirectoryScan()) {
			//12345678 112233445566
			String info = String.format("%8s %06x ", member, ttr);
			obvaRiaConsole.println(info);
		}
	}


	/**
	 * SPF statistics entry. EncodeSPFDate splits crdate and chgdate into year and day of year, and
	 * only the change date gets the HH:min time.
	 */
	public direntry(String m, int ttrAddr, int hw, boolean aliasFlag, int vv, int mm, int flags,
					long crdate, long chgdate, int HH, int min, int seconds, int size, int init, int modifiedSize, String ID)
	{
		member		= m;
		ttr			= ttrAddr;
		halfwords	= hw;
		type		= TYPE.SPF;
		AliasPresent= aliasFlag;
		// Only flag bits 0x80 and 0x20 are read; flags 0xA0 make both SCLM and ISPFXstats true,
		// while 0x80 sets only SCLM.
		SCLM		= (flags & 0x80) != 0; // has SCLM stuff
		ISPFXstats	= (flags & 0x20) != 0; // already 'XSTATSed'

		created		= EncodeSPFDate(crdate, 0, 0);
		changed		= EncodeSPFDate(chgdate, HH, min);
		version		= vv;
		modLevel	= mm;

		currentSize	= size;
		initialSize	= init;
		id			= ID;
		length		= 0;
		offset		= 0;
		ext			= "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String CreateDate = formatter.format(created);
		String ChangeDate = formatter.format(changed);

		if (profile.TrackDirectoryScan()) {
			//12345678 112233445566 1234567812345678 1234567812345678 123456 123456 112233 112233 12345678
			String info = String.format("%8s %06x %16s %16s v%02d m%02d %05d %05d %8s", member, ttr,
										CreateDate, ChangeDate, version, modLevel, currentSize, initialSize, id);
			obvaRiaConsole.println(info);
		}
	}


	/**
	 * rawdata comes from Copy.Buffer(extra, hw); ext is not assigned here, so GetExtension returns
	 * null until SetExtension is called.
	 */
	public direntry(String m, int ttrAddr, int hw, boolean aliasFlag, ByteBuffer extra) {
		member		= m;
		ttr			= ttrAddr;
		halfwords	= hw;
		type		= TYPE.RAW;
		rawdata		= Copy.Buffer(extra, hw);
		length		= 0;
		offset		= 0;
		AliasPresent= aliasFlag;
		if (profile.TrackDirectoryScan()) {
			//12345678 112233445566
			String info = String.format("%8s %06x ", member, ttr);
			obvaRiaConsole.println(info);
		}
	}


	/**
	 * Load module entry: the two attribute bytes and three flag bytes are split into booleans and
	 * mode numbers, and storage and entpt give the initial program size and entry point.
	 */
	public direntry(String m, int ttrMember, int hw, boolean aliasFlag,
			int ttrTxt, int ttrNL, int nbrNote, int pdsAttr1, int pdsAttr2, int storage, int entpt, int vsFlag1, int vsFlag2, int vsFlag3)
	{
		type			= TYPE.MODULE;
		member			= m;
		ttr				= ttrMember;
		halfwords		= hw;
		ttrNoteList		= ttrNL;
		ttrText			= ttrTxt;
		nbrTTRnl		= nbrNote;
		pgmsize			= storage;
		EPA				= entpt;
		SSI				= 0;

		// Each byte is read high bit first; for example pdsAttr1 0xC2 (0x80 + 0x40 + 0x02) sets
		// reentrant, reusable and executable and clears the other five.
		reentrant		= (pdsAttr1 & 0x80) > 0 ? true : false;
		reusable		= (pdsAttr1 & 0x40) > 0 ? true : false;
		overlay			= (pdsAttr1 & 0x20) > 0 ? true : false;
		test			= (pdsAttr1 & 0x10) > 0 ? true : false;
		loadonly		= (pdsAttr1 & 0x08) > 0 ? true : false;
		ScatterPresent	= (pdsAttr1 & 0x04) > 0 ? true : false;
		executable		= (pdsAttr1 & 0x02) > 0 ? true : false;
		multipleBlockRecords = (pdsAttr1 & 0x01) > 0 ? true : false;
		DC				= (pdsAttr2 & 0x80) > 0 ? true : false;
		zero_org		= (pdsAttr2 & 0x40) > 0 ? true : false;
		zero_ep			= (pdsAttr2 & 0x20) > 0 ? true : false;
		RLD				= (pdsAttr2 & 0x10) > 0 ? true : false;
		edit			= (pdsAttr2 & 0x08) > 0 ? true : false;
		SYM				= (pdsAttr2 & 0x04) > 0 ? true : false;
		FLVL			= (pdsAttr2 & 0x02) > 0 ? true : false;
		refreshable		= (pdsAttr2 & 0x01) > 0 ? true : false;
		AOSLinkEditor	= (vsFlag1 & 0x80) > 0 ? true : false;
		LPOPresent		= (vsFlag1 & 0x40) > 0 ? true : false;
		PageAligned		= (vsFlag1 & 0x20) > 0 ? true : false;
		SSIpresent		= (vsFlag1 & 0x10) > 0 ? true : false;
		APFPresent		= (vsFlag1 & 0x08) > 0 ? true : false;
		PTB3Valid		= (vsFlag1 & 0x04) > 0 ? true : false;
		ProgramOBJSigned= (vsFlag1 & 0x02) > 0 ? true : false;
		notused1		= (vsFlag1 & 0x01) > 0 ? true : false;
		PrimaryNameGenerated = (vsFlag2 & 0x80) > 0 ? true : false;
		notused2		= (vsFlag2 & 0x40) > 0 ? true : false;
		notused3		= (vsFlag2 & 0x20) > 0 ? true : false;
		// The two bits under mask 0x0C are shifted down to 0-3 before the switch maps them; for
		// vsFlag2 0x1A, 0x1A & 0x0C = 0x08, shifted gives 2, so AliasAmode becomes 31.
		AliasAmode		= (vsFlag2 & 0x0C) >> 2;
		Loadlib = true;


		AliasPresent	= aliasFlag;
		switch (AliasAmode) {
		case 0: AliasAmode = 24; break;
		case 1: AliasAmode = 64; break;
		case 2: AliasAmode = 31; break;
		case 3: AliasAmode = 255; break;
		}
		// Masking with 0x10 leaves only 0 or 16, mapped to 24 or 31; vsFlag2 0x1A keeps 0x10,
		// giving 31.
		Rmode			= vsFlag2 & 0x10;
		switch (Rmode) {
		case 0: Rmode = 24; break;
		case 16: Rmode = 31; break;
		}
		// The low two bits use the same mapping as AliasAmode; 0x1A & 0x03 = 2, so Amode is 31.
		Amode 			= vsFlag2 & 0x03;
		switch (Amode) {
		case 0: Amode = 24; break;
		case 1: Amode = 64; break;
		case 2: Amode = 31; break;
		case 3: Amode = 255; break;
		}
		ProgramNotConvertible = (vsFlag3 & 0x80) > 0 ? true : false;
		Prime			= (vsFlag3 & 0x40) > 0 ? true : false;
		Packed			= (vsFlag3 & 0x20) > 0 ? true : false;

		if (profile.TrackDirectoryScan()) {
			//12345678 112233 112233 112233 12 12 12 112233 1234 112233 12 12 12
			String msg = String.format("%8s %06X %06X %06X %02X %02X %02X %06X %04X %06X %02X %02X %02X  ",
										member,ttr,ttrText,ttrNoteList,nbrNote,pdsAttr1,pdsAttr2,storage,FirstTextSize,EPA,vsFlag1,vsFlag2,vsFlag3);
			obvaRiaConsole.println(msg);
		}
	}


	/**
	 * Stores the scatter sizes and keeps the two caller arrays by reference, so later changes to
	 * them show through here.
	 */
	public void ScatterSection(int SLSZ, int TTSZ, byte[] ESDT, byte[] ESDC) {
		bytesInScatterList = SLSZ;
		bytesInTranslateTable = TTSZ;
		ESDText = ESDT;
		ESDcontrol = ESDC;
		if (profile.TrackDirectoryScan()) {
			//12345678 122233 12 12 1234 1234
			String msg = String.format("\t Sctr:\t %02X %02X %04X %04X ", SLSZ,TTSZ,Copy.UnsignedHalfword(ByteBuffer.wrap(ESDT)),Copy.UnsignedHalfword(ByteBuffer.wrap(ESDC)));
			obvaRiaConsole.println(msg);
		}
	}


	public void AliasNameSection(int aTTR, String aliasname) {
		ttrAlias = aTTR;
		Alias = aliasname;
		if (profile.TrackDirectoryScan()) {
			//123456 123456789abcdef
			String msg = String.format("\t Alias:\t %06X %8S ", aTTR,aliasname);
			obvaRiaConsole.println(msg);
		}
	}


	public void SystemStatusInfoSection(long fullword) {
		// A long holds the full unsigned 32-bit range, so values from 0x80000000 up stay positive
		// here.
		SSI = fullword;
		if (profile.TrackDirectoryScan()) {
			//12345678 1234
			String msg = String.format("\t SSI:\t %08X ", fullword);
			obvaRiaConsole.println(msg);
		}
	}


	public void APFSection(int bytes) {
		APF = bytes;
		if (profile.TrackDirectoryScan()) {
			String msg = String.format("\t APF:\t %02X ", APF);
			obvaRiaConsole.println(msg);
		}
	}


	/**
	 * Replaces the program size and entry point set by the module constructor, taking aliasEP when
	 * AliasPresent is set; with AliasPresent true, entpt 0x100 and aliasEP 0x200, EPA becomes
	 * 0x200.
	 */
	public void LargeProgramOptionSection(int sectionL, long pgmSize, long entpt, long aliasEP) {
		LBOsectionL = sectionL;
		LBOpgmSize	= pgmSize;
		LBOentpt	= entpt;
		LBOaliasEP	= aliasEP;
		pgmsize		= pgmSize;
		if (AliasPresent) EPA = aliasEP;
		else EPA = entpt;
		if (profile.TrackDirectoryScan()) {
			//12345678 112233 12345678 12345678 12345678
			String msg = String.format("\t LPO:\t %02X %08X %08X %08X ", sectionL, pgmSize, entpt, aliasEP);
			obvaRiaConsole.println(msg);
		}
	}


	private Date EncodeSPFDate(long julian, int hour, int minute) {
		Date date = null;
		String s = null;
		DateFormat jul = null;
		// The last three digits are the day of the year and the rest is the year minus 1900:
		// julian 101200 gives ddd 200 and year 101 + 1900 = 2001, parsed from "2001-200".
		long ddd = julian % 1000;
		long year = julian / 1000 + 1900;
		// A zero hour and minute select the date-only pattern, which parses to midnight, the same
		// instant 00:00 would give.
		if (hour == 0 && minute == 0) {
			s = String.format("%04d-%03d", year, ddd);
			jul = new SimpleDateFormat("yyyy-DDD");
		}
		else {
			s = String.format("%04d-%03d %02d:%02d", year, ddd, hour, minute);
			jul = new SimpleDateFormat("yyyy-DDD HH:mm");
		}
		// SimpleDateFormat is lenient by default, so a day number past the year's end rolls into
		// the next year rather than failing.
		try {
			date = jul.parse(s);
		} catch (ParseException e) {
			// On a parse failure the error is logged and shown, and null is returned.
			String msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		}
		return date;
	}


	public long GetLength()  { return length; }
	public long GetOffset()  { return offset; }
	public String GetExtension() { return ext; }

	public void SetOffset(long p) { offset = p; }
	public void SetLength(long l) { length = l; }
	public void SetExtension(String s) { ext = s; }

	public int  GetTTR() { return ttr; }


	/**
	 * Cleanup current PDS data
	 */
	public void clear() {
		// Resets every field to its zero state except type, which keeps its value; ext becomes
		// null, not the empty string the constructors use.
		member			= null;
		ttr				= 0;
		halfwords		= 0;
		version			= 0;
		modLevel		= 0;
		SCLM			= false;
		ISPFXstats		= false;
		created			= null;
		changed			= null;
		hour			= 0;
		minute			= 0;
		currentSize		= 0;
		initialSize		= 0;
		modifiedSize	= 0;
		offset			= 0;
		length			= 0;
		id				= null;
		ext				= null;
		// rawdata is null after the minimal, SPF and module constructors, hence the check;
		// ByteBuffer.clear only resets position and limit, leaving the bytes in place.
		if (rawdata != null) rawdata.clear();
		Loadlib = false;
		Alias = null;
		nbrTTRs = 0;
		ttrNoteList = 0;
		ttrText = 0;
		ttrAlias = 0;
		nbrTTRnl = 0; //nbr of ttr's in note list
		AliasPresent = false;
		reentrant = false;
		reusable = false;
		overlay = false;
		test = false;
		loadonly = false;
		ScatterPresent = false;
		executable = false;
		multipleBlockRecords = false;
		DC = false;
		zero_org = false;
		zero_ep = false;
		RLD = false;
		edit = false;
		SYM = false;
		FLVL = false;
		refreshable = false;
		pgmsize = 0;
		FirstTextSize = 0;
		EPA = 0;
		AOSLinkEditor = false;
		LPOPresent = false;
		PageAligned = false;
		SSIpresent = false;
		APFPresent = false;
		PTB3Valid = false;
		ProgramOBJSigned = false;
		notused1 = false;
		PrimaryNameGenerated = false;
		notused2 = false;
		notused3 = false;
		Rmode = 0;
		AliasAmode = 0;
		Amode = 0;
		ProgramNotConvertible = false;
		Prime = false;
		Packed = false;
		EPM = 0;
		APF = 0;
		SSI = 0;
		LBOsectionL = 0;
		LBOpgmSize = 0;
		LBOentpt = 0;
		LBOaliasEP = 0;
		bytesInScatterList = 0;
		bytesInTranslateTable = 0;
		ESDText = new byte[2];
		ESDcontrol = new byte[2];
	}
}
