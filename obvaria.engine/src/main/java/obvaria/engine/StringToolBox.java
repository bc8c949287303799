package obvaria.engine;

/**
 * String helpers for the console tables and dialogs
 */
public class StringToolBox {

	/**
	 * @return s repeated n times
	 */
	public static String repeat(String s, int n) {
		// A zero or negative n gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(s);
		return sb.toString();
	}

	/**
	 * @return s followed by spaces up to a length of n
	 */
	public static String padRight(String s, int n) {
		// Never truncates: a string already n long or longer comes back unchanged.
		return s.length() >= n ? s : s + repeat(" ", n - s.length());
	}

	/**
	 * @return s centered between spaces in a length of n
	 */
	public static String padCenter(String s, int n) {
		if (s.length() >= n)
			return s;
		// An odd surplus puts the extra space on the right, so "ab" in 5 gives " ab  ".
		int left = (n - s.length()) / 2;
		return padRight(repeat(" ", left) + s, n);
	}
}
