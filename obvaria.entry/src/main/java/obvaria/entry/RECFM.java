/*
 * Maps each one-byte record format code to a constant; whatis turns a raw code back into its
 * constant.
 */
package obvaria.entry;

public enum RECFM 
{
	V(0x40),
	VM(0x40+2),
	VA(0x40+4),
	VB(0x50),
	VBM(0x50+2),
	VBA(0x50+4),
	F(0x80),   
	FM(0x80+2),
	FA(0x80+4),
	FB(0x90),
	FBM(0x90+2),
	FBA(0x90+4),
	U(0xC0);
	
	private int code;
	
	/**
	 * Exact-match lookup: 0x52 (0x50+2) gives VBM, while a code with no constant, such as 0x00,
	 * throws an Exception reading "Unknown RECFM 0x00".
	 */
	public static RECFM whatis(int code) throws Exception
	{
		switch (code)
		{
		case 0x40:          return(V);
		case 0x40+2:        return(VM);
		case 0x40+4:        return(VA);
		case 0x50:          return(VB);
		case 0x50+2:        return(VBM);
		case 0x50+4:        return(VBA);
		case 0x80:          return(F);
		case 0x80+2:        return(FM);
		case 0x80+4:        return(FA);
		case 0x90:          return(FB);
		case 0x90+2:        return(FBM);
		case 0x90+4:        return(FBA);
		case 0xC0:          return(U);
		default:
			Exception RECFMException = new Exception(String.format("Unknown RECFM 0x%02X", code));
			throw(RECFMException); // Bogus code
		}
	}
	
	RECFM(int code)
	{
		this.code = code;
	}
}
