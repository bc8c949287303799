package obvaria.engine;

/**
 * Record formats keyed by their format byte. On top of the base V, F or U value, 0x10 adds
 * blocking, 0x02 machine control characters and 0x04 ASA control characters.
 */
public enum RECFM {
	V     ( 0x40 ), // Variable                		
	VM    ( 0x42 ), // Variable w/ machine CC info
	VA    ( 0x44 ), // Variable w/ ASA CC info    
	VB    ( 0x50 ), // Variable Blocked           
	VBM   ( 0x52 ), // Variable Blocked w/machine
	VBA   ( 0x54 ), // Variable Blocked w/ ASA CC 
	F     ( 0x80 ), // Fixed							
	FM    ( 0x82 ), // Fixed w/machine			
	FA    ( 0x84 ), // Fixed w/ASA				
	FB    ( 0x90 ), // Fixed Blocked 				
	FBM   ( 0x92 ), // Fixed Blocked w/machine 	
	FBA   ( 0x94 ), // Fixed Blocked w/ASA 		
	U     ( 0xC0 );  // Undefined					
	private int code;
	
	/**
	 * Maps a format byte back to its constant. Only the thirteen listed values are accepted; any
	 * other value, such as 0x41, throws with the value shown in hex.
	 */
	public static RECFM whatis(int code) throws Exception {
		switch (code) {
		case 0x40:
			return RECFM.V; 
		case 0x42:
			return RECFM.VM;
		case 0x44:
			return RECFM.VA;
		case 0x50: 
			return RECFM.VB;
		case 0x52: 
			return RECFM.VBM;
		case 0x54:
			return RECFM.VBA;
		case 0x80:
			return RECFM.F;
		case 0x82:
			return RECFM.FM;
		case 0x84:
			return RECFM.FA;
		case 0x90:
			return RECFM.FB;
		case 0x92:
			return RECFM.FBM;
		case 0x94:
			return RECFM.FBA;
		case 0xC0:
			return RECFM.U;
		default:
			Exception e = new Exception(String.format("Unknown RECFM 0x%02X", code));
			throw e;
		}
			
	}
	RECFM(int code) {
		this.code = code;
	}
}
