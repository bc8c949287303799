package obvaria.entry;

// A PDS may be type LOADLIB or SOURCE, or neither
// Note that a type is independent of a lang.
public enum PDSTYPE
{
	LOADLIB,         // Load Libraries are always RECFM=U
	SOURCE,          // Source libraries can be many RECFMS, but can be told by elimination
	UNKNOWN;         // A PDS my not be a LOADLIB or SOURCE
	                 // may also be UNKNOWN (by elimination) because you can't definitively isolate
	private RECFM code;
	
	/**
	 * Any RECFM not listed below maps to UNKNOWN.
	 */
	public static PDSTYPE whatis(RECFM code)
	{
		// A null code throws NullPointerException at this switch.
		switch (code)
		{
		case V:
		case VM:
		case VA:
		case VB:
		case VBM:
		case VBA:
		case F:
		case FM:
		case FA:
		case FB:
		case FBM:
		case FBA:
			return(SOURCE);
		case U:
			return(LOADLIB); // Assume that if it a PDS, it is a loadlib
		default:
			return(UNKNOWN); // Unrecognised RECFM
		}
	}
	
	PDSTYPE() {
		// If RECFM.whatis(0) throws, the exception is swallowed and code stays null.
		try {
			this.code = RECFM.whatis(0);
		} catch (Exception e) {
		} // Dummy assignment
	}
	
	PDSTYPE(RECFM code)
	{
		this.code = code;
	}

}
