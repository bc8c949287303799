package obvaria.entry;

import obvaria.engine.CODEPAGETYPE;

/**
 * A codepage is a pairing of a name and EBCDIC to ASCII conversion (or vice-versa)
 */
public class codepage
{
	protected CODEPAGETYPE type;
	protected String codepage, name , description;

	public codepage(String codepage, String name, String description, CODEPAGETYPE type)
	{
		this.type = type;
		this.codepage = codepage;
		this.description = description;
		// The name is kept upper-cased, so getName never returns lower-case letters; a null name
		// throws NullPointerException here.
		this.name = name.toUpperCase();
	}
	
	public CODEPAGETYPE getType()
	{
		return(type);
	}
	
	public String getName()
	{
		return(name);
	}
	
	public String getDescription()
	{
		return(description);
	}
}
