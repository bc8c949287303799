package obvaria.engine;

/**
 * This class provides access to the data components of an IEBCOPY DEB.
 */
public class DebEntry {
	/**
	 * The widths noted here are not enforced; constructors and setters store any int unmasked.
	 */
	private int  filemask;  //1 byte
	private int  bin;       //2 bytes
	private int  startCyl;  //2
	private int  startTrk;  //2
	private int  endCyl;    //2
	private int  endTrk;    //2
	private int  tracks;    //2
	private long ucbaddr;
	
	/**
	 * constructor for Data Extent Block (DEB) - DebEntry
	 * @param fm (file mask)
	 * @param ucb (unit control block address)
	 * @param b (bin)
	 * @param sc (start cylinder)
	 * @param st (start track)
	 * @param ec (end Cylinder)
	 * @param et (end track)
	 * @param trks (number of tracks in the extent)
	 */
	public DebEntry(int fm, long ucb, int b, int sc, int st, int ec, int et, int trks){
		// The UCB address is the second argument, ahead of the bin and extent values, although its
		// field is declared last; callers must keep this order.
		filemask = fm;
        bin      = b;
        startCyl = sc;
        startTrk = st;
        endCyl   = ec;
        endTrk   = et;
        // The track count is stored as given and is never computed from or checked against the
        // start and end positions.
        tracks   = trks;
        ucbaddr  = ucb;
	}
	
	/**
	 * constructor for an empty DEB 
	 */
	public DebEntry(){
		filemask=0;
        bin =0;
        startCyl=0;
        startTrk=0;
        endCyl=0;
        endTrk=0;
        tracks=0;
        ucbaddr=0;
	}
	
	/**
	 * clears the entire DEB 
	 */
	public void clear() {
		// Sets the same all-zero state as the no-argument constructor, so a cleared entry matches
		// a newly created empty one.
		filemask=0;
        bin =0;
        startCyl=0;
        startTrk=0;
        endCyl=0;
        endTrk=0;
        tracks=0;
        ucbaddr=0;
		
	}
	
	/**
	 * @return (file mask)
	 */
	public int getFilemask() {
		return filemask;
	}

	/**
	 * @return (bin)
	 */
	public int getBin() {
		return bin;
	}

	/**
	 * @return (start Cylinder)
	 */
	public int getStartCyl() {
		return startCyl;
	}

	/**
	 * @return(start track)
	 */
	public int getStartTrk() {
		return startTrk;
	}

	/**
	 * @return(end cylinder)
	 */
	public int getEndCyl() {
		return endCyl;
	}

	/**
	 * @return (end track)
	 */
	public int getEndTrk() {
		return endTrk;
	}

	/**
	 * @return (number of tracks)
	 */
	public int getTracks() {
		return tracks;
	}

	/**
	 * @return (ucb adress)
	 */
	public long getUcbaddr() {
		return ucbaddr;
	}

	/**
	 * set (file mask)
	 */
	public void setFilemask(int v) {
		filemask = v;
	}

	/**
	 * @set (bin)
	 */
	public void setBin(int v) {
		bin = v;
	}

	/**
	 * @set (start Cylinder)
	 */
	public void setStartCyl(int v) {
		startCyl=v;
	}

	/**
	 * @set(start track)
	 */
	public void setStartTrk(int v) {
		startTrk=v;
	}

	/**
	 * @set(end cylinder)
	 */
	public void setEndCyl(int v) {
		endCyl=v;
	}

	/**
	 * @set (end track)
	 */
	public void setEndTrk(int v) {
		endTrk=v;
	}

	/**
	 * @set (number of tracks)
	 */
	public void setTracks(int v) {
		tracks = v;
	}

	/**
	 * @set (ucb adress)
	 */
	public void setUcbaddr(long v) {
		ucbaddr = v;
	}
}
