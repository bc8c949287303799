/*
 * Decodes an IEBCOPY header record into static fields and shows them either as console text or as
 * a two-column SWT table. start must run first: it hands one buffer to the setters in header
 * order, and it stops early if the identifier does not equal HeaderID. PrintData and StartTable
 * then only read the stored fields, and clear resets them. Because all state is static, only one
 * header is held at a time, and each start overwrites the previous one.
 */
package obvaria.engine;

import java.nio.ByteBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class COPYR1 {
	/**
	 * Value the three-byte identifier read by SetIEBICON must equal; otherwise start stops
	 * decoding.
	 */
	public static final long HeaderID = 0x00CA6D0F;
	/**
	 * Buffer being decoded. start sets it and clear uses it, so it stays null until start has run.
	 */
	private static ByteBuffer data = null;
	/**
	 * Decoded header fields, shared by every static method. They keep their values until the next
	 * start or clear.
	 */
	protected static byte intUNLDFMT    = 0;
	protected static long intIEBICON    = 0;
	protected static int  intDS1DSORG	= 0;
	protected static int  intBLKSIZE	= 0;
	protected static int  intLRECL		= 0;
	protected static int  intRECFM		= 0;
	protected static int  intDS1KEYL	= 0;
	protected static int  intDS1OPTCD   = 0;
	protected static int  intDS1SMSFG   = 0;
	protected static int  intULDBLKSZ   = 0;
	protected static long intUCBTYPE	= 0;
	protected static long intMAXBLKSZ   = 0;
	protected static int  intCYLS       = 0;
	protected static int  intHEADS      = 0;
	protected static int  intTRKLEN     = 0;
	protected static int  intOVERHEAD   = 0;
	protected static int  intKEYOVHEAD  = 0;
	protected static int  intDEVFLAGS   = 0;
	protected static int  intTOLERANCE  = 0;
	protected static int  intHDRCOUNT   = 0;
	protected static int  intRESV1      = 0;
	protected static int  intDS1REFD    = 0;
	protected static long intDS1SCEXT   = 0;
	protected static int  intDS1SCAL1   = 0;
	protected static int  intDS1SCAL3   = 0;
	protected static long intDS1LSTAR   = 0;
	protected static int  intDS1TRBAL   = 0;
	protected static int  intRESV2      = 0;
	protected static int    intNbrHeaders = 0;
	
	/**
	 * Accessors for the record layout fields; they only hold meaningful values once start has
	 * decoded a header.
	 */
	public static int GetLRECL(){ return intLRECL; }
	public static int GetRECFM(){ return intRECFM; }
	public static int GetBLKSIZE(){return intBLKSIZE; }

	/**
	 * Each setter decodes one field from data using the Copy helper that fits its width. Because
	 * start calls them one after another on the same buffer, their call order is the field order
	 * of the header.
	 */
	public static void setUnloadFlag(ByteBuffer data) {
		intUNLDFMT = (byte) Copy.UnsignedByteToInt(data);
	}
	public static void SetIEBICON(ByteBuffer data) {
		intIEBICON = Copy.UnsignedThreeByte(data);
	}
	public static void SetDS1DSORG(ByteBuffer data) {
		intDS1DSORG = Copy.UnsignedHalfword(data);
	}
	public static void SetBLKSIZE(ByteBuffer data) {
		intBLKSIZE = Copy.UnsignedHalfword(data);
	}
	public static void SetLRECL(ByteBuffer data) {
		intLRECL = Copy.UnsignedHalfword(data);
	}
	public static void SetRECFM(ByteBuffer data) {
		intRECFM = Copy.UnsignedByteToInt(data);
	}
	public static void SetDS1KEYL(ByteBuffer data) {
		intDS1KEYL = Copy.UnsignedByteToInt(data);
	}
	public static void SetDS1OPTCD(ByteBuffer data) {
		intDS1OPTCD = Copy.UnsignedByteToInt(data);
	}
	public static void SetDS1SMSFG(ByteBuffer data) {
		intDS1SMSFG = Copy.UnsignedByteToInt(data);
	}
	public static void SetULDBLKSZ(ByteBuffer data) {
		intULDBLKSZ = Copy.UnsignedHalfword(data);
	}
	public static void SetUCBTYPE(ByteBuffer data) {
		intUCBTYPE = Copy.UnsignedFullword(data);
	}
	public static void SetMAXBLKSZ(ByteBuffer data) {
		intMAXBLKSZ = Copy.UnsignedHalfword(data);
	}
	public static void SetCYLS(ByteBuffer data) {
		intCYLS = Copy.UnsignedHalfword(data);
	}
	public static void SetHEADS(ByteBuffer data) {
		intHEADS = Copy.UnsignedHalfword(data);
	}
	public static void SetTRKLEN(ByteBuffer data) {
		intTRKLEN = Copy.UnsignedHalfword(data);
	}
	public static void SetOVERHEAD(ByteBuffer data) {
		intOVERHEAD = Copy.UnsignedHalfword(data);
	}
	public static void SetKEYOVHEAD(ByteBuffer data) {
		intKEYOVHEAD = Copy.UnsignedByteToInt(data);
	}
	public static void SetDEVFLAGS(ByteBuffer data) {
		intDEVFLAGS = Copy.UnsignedByteToInt(data);
	}
	public static void SetTOLERANCE(ByteBuffer data) {
		intTOLERANCE = Copy.UnsignedHalfword(data);
	}
	public static void SetHDRCOUNT(ByteBuffer data) {
		intHDRCOUNT = Copy.UnsignedHalfword(data);
	}
	public static void SetRESV1(ByteBuffer data) {
		intRESV1 = Copy.UnsignedByteToInt(data);
	}
	public static void SetDS1REFD(ByteBuffer data) {
		// Builds year*1000+day from a one-byte year offset from 1900 and a halfword day. For
		// example, bytes 124 and 45 give 2024*1000+45 = 2024045. A zero year byte with day 0 stays
		// 0, so StartTable can show the date as plain "0".
		int w_year = Copy.UnsignedByteToInt(data);
		w_year += 1900;
		int w_day = Copy.UnsignedHalfword(data);
		intDS1REFD = (w_year == 1900) & (w_day == 0) ? 0 : (w_year * 1000) + w_day;
	}
	public static void SetDS1SCEXT(ByteBuffer data) {
		intDS1SCEXT = Copy.UnsignedThreeByte(data);
	}
	public static void SetDS1SCALO(ByteBuffer data) {
		// Reads two fields in turn: a flag byte whose top two bits StartTable uses as the
		// allocation unit, then a three-byte quantity.
		intDS1SCAL1 = Copy.UnsignedByteToInt(data);
		intDS1SCAL3 = Copy.UnsignedThreeByte(data);
	}
	public static void SetDS1LSTAR(ByteBuffer data) {
		intDS1LSTAR = Copy.UnsignedThreeByte(data);
	}
	public static void SetDS1TRBAL(ByteBuffer data) {
		intDS1TRBAL = Copy.UnsignedHalfword(data);
	}
	public static void SetRESV2(ByteBuffer data) {
		intRESV2 = Copy.UnsignedHalfword(data);
	}
	public static void setNbrHeaders(ByteBuffer data) {
		intNbrHeaders = Copy.UnsignedHalfword(data);
	}
	
	/**
	 * Prints the caption padded to 30 columns, then the value as eight hex digits and as a
	 * ten-wide decimal. For example, BLKSIZE 27998 prints as 00006D5E and 27998.
	 */
	public static void DisplayIEBCOPYfileAttribute( String caption, long integer ){
		String s = String.format("%-30s %08X %10d ", caption, integer,integer );
		obvaRiaConsole.println(s);
	}
	/**
	 * Same layout without the decimal column; used for identifier and flag fields.
	 */
	public static void DisplayIEBCOPYHexAttribute( String caption, long integer ){
		String s = String.format("%-30s %08X ", caption, integer);
		obvaRiaConsole.println(s);
	}
	/**
	 * Maps the stored RECFM byte to its letter code plus hex, e.g. 144 (0x90) gives " FB (0x90)".
	 * Any other value falls to "?" followed by its hex.
	 */
	private static String ReturnIEBCOPYrecfm(){
		switch ( intRECFM ){
			case   64: return "  V (0x40)";
			case   66: return " VM (0x42)";
			case   68: return " VA (0x44)";
			case   80: return " VB (0x50)";
			case   82: return "VBM (0x52)";
			case   84: return "VBA (0x54)";
			case  128: return "  F (0x80)";
			case  130: return " FM (0x82)";
			case  132: return " FA (0x84)";
			case  144: return " FB (0x90)";
			case  146: return "FBM (0x92)";
			case  148: return "FBA (0x94)";
			case  192: return "  U (0xC0)";
			default: return String.format("?  (0x%-2x)", intRECFM);
	}
}

		/**
		 * Decodes one header from buf. The identifier is checked right after the first two reads;
		 * on a mismatch it prints a banner with the value found, and every later field keeps
		 * whatever it held before.
		 */
		public static void start( ByteBuffer buf ){
			data = Copy.EntireBuffer(buf, buf.limit());
			
			setUnloadFlag(data);                   /* UNLDFMT  - Unload format flags               */
			SetIEBICON(data);                      /* IEBICON  - Header identifier                 */
			if (intIEBICON != HeaderID) {
				String s = String.format("************************************************");
				obvaRiaConsole.println(s);
			    s = String.format("* COPYR1                                       *");
			    obvaRiaConsole.println(s);
				s = String.format("************************************************");
				obvaRiaConsole.println(s);
				s = String.format("COPYR1 Header not found %04x", intIEBICON);
				obvaRiaConsole.println(s);
				return;
			}
			SetDS1DSORG(data);                     /* DS1DSORG - Original dataset type             */
			SetBLKSIZE(data);                      /* BLKSIZE  - Block size of the original file   */
			SetLRECL(data);                        /* LRECL    - Record length of the original file*/
			SetRECFM(data);                        /* RECFM    - Record format of the original file*/
			SetDS1KEYL(data);                      /* DS1KEYL  - Key length of the original file   */
			SetDS1OPTCD(data);                     /* DS1OPTCD - Option codes                      */
			SetDS1SMSFG(data);       	          /* DS1SMSFG - SMS flag byte                     */
			SetULDBLKSZ(data);                     /* ULDBLKSZ - Unload block size                 */
			SetUCBTYPE(data);                      /* UCBTYPE - Unit Control Block Device Type   */
			SetMAXBLKSZ(data);                     /* MAXBLKSZ - Maximum block size for device   */
			setNbrHeaders(data);                   /* Number of headers in header block                */
			SetCYLS(data);                         /* Number of cylinders per unit */
			SetHEADS(data);                        /* Number of tracks per cylinder */
			SetTRKLEN(data);                       /* Track length */
			SetOVERHEAD(data);                     /* Unit overhead */
			SetKEYOVHEAD(data);                    /* Key length overhead */
			SetDEVFLAGS(data);                     /* 1 if track overflow feature is present on unit */
			SetTOLERANCE(data);                     /* Number of bytes to reserve on track */
			SetHDRCOUNT(data);                     /* Number of headers */
			SetRESV1(data);                        /* unused */
			SetDS1REFD(data);                     /* PDS reference date */
			SetDS1SCEXT(data);                     /* PDS secondary extent */
			SetDS1SCALO(data);                     /* PDS allocation units */
			SetDS1LSTAR(data);                     /* PDS directory last ttr value */
			// Track balance is read only while bytes remain, so a shorter header leaves
			// intDS1TRBAL at its previous value.
			if ( data.position() < data.limit() ){
				SetDS1TRBAL(data);                    /* Track balance */
				
			}
		};


		/**
		 * Writes a boxed heading and one line per field to the console, but only when the
		 * profile's TrackPDSInfo flag is true. The DS1SCALO line shows only the three-byte
		 * quantity, not the unit flag byte.
		 */
		public static void PrintData(){
			profile profile = Application.getProfile();
			if (profile.TrackPDSInfo() == true) {
				String s = String.format("+----------------------------------------------+");
				obvaRiaConsole.println(s);
				s = String.format("| IEBCOPY Header Information                   |");
				obvaRiaConsole.println(s);
				s = String.format("+----------------------------------------------+");
				obvaRiaConsole.println(s);
				s = String.format("%-30s %8s %10s", "Description","Hex", "Decimal");
				obvaRiaConsole.println(s);
				s = String.format("%s %s %s", StringToolBox.repeat("-", 30),StringToolBox.repeat("-", 8),StringToolBox.repeat("-", 10));
				obvaRiaConsole.println(s);
			
				DisplayIEBCOPYHexAttribute( "UNLOADFMT", intUNLDFMT);
				DisplayIEBCOPYHexAttribute( "IEBICON", intIEBICON);
				DisplayIEBCOPYHexAttribute( "DS1DSORG", intDS1DSORG);
				DisplayIEBCOPYfileAttribute( "BLKSIZE", intBLKSIZE);
				DisplayIEBCOPYfileAttribute( "LRECL", intLRECL);
				DisplayIEBCOPYfileAttribute( "RECFM", intRECFM);
				DisplayIEBCOPYHexAttribute( "DS1KEYL", intDS1KEYL);
				DisplayIEBCOPYHexAttribute( "DS1OPTCD", intDS1OPTCD);
				DisplayIEBCOPYHexAttribute( "DS1SMSFG", intDS1SMSFG);
				DisplayIEBCOPYfileAttribute( "ULDBLKSZ", intULDBLKSZ);
				DisplayIEBCOPYHexAttribute( "UCBTYPE", intUCBTYPE);
				DisplayIEBCOPYfileAttribute( "MAXBLKSZ", intMAXBLKSZ);
				DisplayIEBCOPYfileAttribute( "CYLS", intCYLS);
				DisplayIEBCOPYfileAttribute( "HEADS", intHEADS);
				DisplayIEBCOPYfileAttribute( "TRKLEN", intTRKLEN);
				DisplayIEBCOPYfileAttribute( "OVERHEAD", intOVERHEAD);
				DisplayIEBCOPYfileAttribute( "KEYOVHEAD", intKEYOVHEAD);
				DisplayIEBCOPYHexAttribute( "DEVFLAGS", intDEVFLAGS);
				DisplayIEBCOPYfileAttribute( "TOLERANCE", intTOLERANCE);
				DisplayIEBCOPYfileAttribute( "HDRCOUNT", intHDRCOUNT);
				DisplayIEBCOPYHexAttribute( "RESV1", intRESV1);
				DisplayIEBCOPYHexAttribute( "DS1REFD", intDS1REFD);
				DisplayIEBCOPYHexAttribute( "DS1SCEXT", intDS1SCEXT);
				DisplayIEBCOPYHexAttribute( "DS1SCALO", intDS1SCAL3);
				DisplayIEBCOPYHexAttribute( "DS1LSTAR", intDS1LSTAR);
				DisplayIEBCOPYHexAttribute( "DS1TRBAL", intDS1TRBAL);
				DisplayIEBCOPYHexAttribute( "RESV2", intRESV2);
				obvaRiaConsole.println(" ");
			}
		}
		
		/**
		 * Builds a two-column table of the decoded fields inside composite, filling its cell in a
		 * GridLayout, and returns it. It reads only the static fields, so start should have run
		 * first.
		 */
		public static Table StartTable( Composite composite ){

			// Display order, given as indexes into fields and values. It lists 25 of the 27
			// entries and leaves out RESV1 (20) and RESV2 (26). It also puts LRECL before BLKSIZE
			// and moves DS1DSORG, DS1KEYL, DS1OPTCD and DS1SMSFG below the reference date.
			int[] orderIndexes={0,1,4,3,5,9,10,11,12,13,14,15,16,17,18,19,21,2,6,7,8,22,23,24,25};

			// fields and values must stay index-aligned, because both are read through the same
			// orderIndexes entry and the switch below keys on that index.
			String fields[] = {
					"Original PDS Type",
					"IEBCOPY Identifier",
					"DS1DSORG",
					"BLKSIZE",
					"LRECL",
					"RECFM",
					"DS1KEYL",
					"DS1OPTCD",
					"DS1SMSFG",
					"Unload block size",
					"UCBTYPE",
					"MAXBLKSZ", 
					"Cylinders per device", 
					"Tracks per cylinder",
					"Track length",
					"OVERHEAD",
					"KEYOVHEAD",
					"DEVFLAGS",
					"TOLERANCE",
					"HDRCOUNT",
					"RESV1", 
					"Reference date",
					"DS1SCEXT", 
					"DS1SCALO", 
					"DS1LSTAR",
					"DS1TRBAL", 
					"RESV2" 
			};
			
			long[] values = { 
					intUNLDFMT,
					intIEBICON,
					intDS1DSORG,
					intBLKSIZE,
					intLRECL,
					intRECFM,
					intDS1KEYL,
					intDS1OPTCD,
					intDS1SMSFG,
					intULDBLKSZ,
					intUCBTYPE,
					intMAXBLKSZ,
					intCYLS,
					intHEADS,
					intTRKLEN,
					intOVERHEAD,
					intKEYOVHEAD,
					intDEVFLAGS,
					intTOLERANCE,
					intHDRCOUNT,
					intRESV1,
					intDS1REFD,
					intDS1SCEXT,
					intDS1SCAL3,
					intDS1LSTAR,
					intDS1TRBAL,
					intRESV2
			};
			
			// Start to build the table.
			//
			Table table = new Table(composite,SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
			table.setLinesVisible(true);
			table.setHeaderVisible(true);
			GridData data = new GridData(SWT.FILL,SWT.FILL,true,true);
			data.heightHint = 40;
			table.setLayoutData(data);			
			String[] titles = {"Fields", "values"};
			
			// Add in the columns.
			//
			TableColumn column0 = null;
			TableColumn column1 = null;
			column0 = new TableColumn(table,SWT.NONE);
			column0.setText(titles[0]);
			column1 = new TableColumn(table,SWT.RIGHT );
			column1.setText(titles[1]);

			// Loop through the array and build the table.
			Font font = new Font(null, "Courier New", 10, SWT.NORMAL);
			table.addDisposeListener(e -> font.dispose());
			for(int loopCounter=0;loopCounter<orderIndexes.length;loopCounter++){
				int intPosition = 0;
				TableItem item = new TableItem(table, SWT.NONE);
				intPosition = orderIndexes[loopCounter];
				item.setText(0, fields[intPosition]);
				item.setFont(font);
				// Formatting is chosen by field index, not by row position. Most values print in
				// decimal, identifiers and flags in fixed-width hex, and RECFM through
				// ReturnIEBCOPYrecfm.
				switch( intPosition ){
				// Bit 0x01 of the unload flags selects which PDS type text is shown.
				case 0: String strPDStype = (intUNLDFMT & 0x01) == 1 ? "PDS/e" : "Traditional PDS";
						if ((intUNLDFMT & 0x10) == 16) { }
						item.setText(1,strPDStype );
						break;
				case 1: item.setText(1, String.format("0x%06X", values[intPosition]));
					    break;
				case 2: item.setText(1, String.format("0x%04X", values[intPosition]));
						break;
				case 5: item.setText(1, ReturnIEBCOPYrecfm());
					    break;
				case 7: 
				case 8:
				case 17: item.setText(1, String.format("0x%02X", values[intPosition]));
						 break;
				case 10: item.setText(1, String.format("0x%08X", values[intPosition]));
						 break;
				// Splits the stored year*1000+day back apart, e.g. 2024045 gives 2024 and 45,
				// shown as "2024.045". A stored 0 prints as "0".
				case 21: long x = values[intPosition];
						 String date = null;
						 if (x == 0 ) {
							date = "0";
						 } else {
							int w_year = (int) (x / 1000);
							int w_day = (int) (x % 1000);
							date = String.format("%4d.%03d", w_year,w_day);
						 }
						 item.setText(1, date);
						 break;
				// The top two bits of DS1SCAL1 pick the unit prefix, e.g. SCAL1 0x80 with quantity
				// 15 gives "Trk 15". With unit bits 0 and a nonzero quantity, only the number is
				// shown.
				case 23: int  unit = intDS1SCAL1 & 0xC0;
					 	 if((unit == 0) & (intDS1SCAL3==0)){
					 		 item.setText(1, "0");		  
					 	 } else {
					 		String y = "";
					 		switch( unit ){
					 			case 0x40: y = "Blk "; break;
					 			case 0x80: y = "Trk "; break;
					 			case 0xC0: y = "Cyl "; break;
					 		}
					 		y = y + Integer.toString(intDS1SCAL3);
					 		item.setText(1, y);
					 	 }
				 		 break;
				default: item.setText(1, Long.toString(values[intPosition]));
				}
			
			}
			
			// Wrap up
			for (int i = 0; i < titles.length; i++) {
				table.getColumn(i).pack();
			}
			
			// Columns are first packed to their content; the field-name column is then doubled in
			// width.
			int w0 = column0.getWidth();
			column0.setWidth( w0 * 2 );
			return table;
		}
			
			
		
		/**
		 * Resets every decoded field to zero, and the buffer's position and limit, ready for the
		 * next header. It needs start to have run first, because data is null until then.
		 */
		public void clear(){ 
			data.clear();
			intUNLDFMT    = 0;
			intIEBICON    = 0;
			intDS1DSORG	 = 0;
			intBLKSIZE	 = 0;
			intLRECL		 = 0;
			intRECFM		 = 0;
			intDS1KEYL	 = 0;
			intDS1OPTCD    = 0;
			intDS1SMSFG    = 0;
			intULDBLKSZ    = 0;
			intUCBTYPE	 = 0;
			intMAXBLKSZ    = 0;
			intCYLS        = 0;
			intHEADS       = 0;
			intTRKLEN      = 0;
			intOVERHEAD    = 0;
			intKEYOVHEAD   = 0;
			intDEVFLAGS    = 0;
			intTOLERANCE   = 0;
			intHDRCOUNT    = 0;
			intRESV1       = 0;
			intDS1REFD     = 0;
			intDS1SCEXT    = 0;
			intDS1SCAL1    = 0;
			intDS1SCAL3    = 0;
			intDS1LSTAR    = 0;
			intDS1TRBAL    = 0;
			intRESV2       = 0;
			intNbrHeaders  = 0;
		}
}
