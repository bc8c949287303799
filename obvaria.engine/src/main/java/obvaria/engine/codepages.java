/*
 * Static map from name to codepage; add() fails until a codepages instance has created the map.
 */
package obvaria.engine;

import java.util.HashMap;

public class codepages {
    
	public static HashMap<String, codepage> CodePageList = null;
	public codepages() {
		CodePageList = new HashMap<String, codepage>();
	}
	
	/**
	 * A duplicate name replaces the earlier entry, and the method always returns true.
	 */
	public static Boolean add(String name,codepage cp) {
        CodePageList.put(name, cp);
		return true;
	}

}
