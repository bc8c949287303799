/*
 * Classifies a member library by its record format. Any V or F format counts as SOURCE, U counts
 * as LOADLIB, and everything else is UNKNOWN.
 */
package obvaria.engine;

public enum PDSTYPE {
	LOADLIB,
	SOURCE,
	UNKNOWN;

	private RECFM code;

	public static PDSTYPE whatis(RECFM code) {
		switch (code) {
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
		case FBA: {
			return SOURCE;
		}
		case U: {
			return LOADLIB;
		}
		default:
			return UNKNOWN;
		}

	}

	PDSTYPE() {
		try {
			this.code = RECFM.whatis(0);
		} catch (Exception e) {
		}
	}

	PDSTYPE(RECFM code) {
		this.code = code;
	}
}
