package obvaria.engine;

/**
 * The operating systems obvaRia knows of
 */
public enum OPSYS {
	WINDOWS,
	MACINTOSH,
	LINUX;

	/**
	 * @return the operating system the program runs on
	 */
	public static OPSYS running() {
		String os = System.getProperty("os.name").toUpperCase();
		if (os.startsWith("WINDOWS"))
			return WINDOWS;
		if (os.startsWith("MAC"))
			return MACINTOSH;
		// Any system not named Windows or Mac, including unknown ones, counts as LINUX.
		return LINUX;
	}
}
