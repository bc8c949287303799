package obvaria.entry;

import java.util.HashMap;

/**
 * Registry of code pages keyed by name.
 * Several names may map to the same codepage instance.
 */
public class codepages
{
	/**
	 * Stays null until a codepages is constructed, so an earlier add throws NullPointerException.
	 */
	public static HashMap<String,codepage> CodePageList = null;
	
	public codepages()
	{
		// Each construction replaces the map and drops earlier entries.
		CodePageList = new HashMap<String,codepage>();
	}
	
	public static Boolean add(String name, codepage cp)
	{
		// A repeated name replaces its codepage, yet true is still returned.
		CodePageList.put(name, cp);
		return(true);
	}
}
