/*
 * Names the four file kinds the table listener tells apart and matches an extension to one of
 * them, ignoring case.
 */
package obvaria.engine;

public enum FILETYPE{
	TXT,
	PGM,
	XMT,
	BIN;
	
	static FILETYPE whatis(String t)throws Exception{
		if(t.equalsIgnoreCase(TXT.toString()))return TXT;
		if(t.equalsIgnoreCase(PGM.toString()))return PGM;
		if(t.equalsIgnoreCase(XMT.toString()))return XMT;
		if(t.equalsIgnoreCase(BIN.toString()))return BIN;
		Exception excp = null;
		throw excp;
		
	}
}
