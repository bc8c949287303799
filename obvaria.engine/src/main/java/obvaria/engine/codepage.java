/*
 * Holds one code page's identifier, name, description and type; the name is stored upper-cased,
 * and the identifier has no getter.
 */
package obvaria.engine;

public class codepage {
    protected CODEPAGETYPE type;
    protected String codepage;
    protected String name;
    protected String description;
    
    public codepage(String cp, String name, String description,CODEPAGETYPE type) {
    	this.type=type;
    	this.codepage=cp;
    	this.description=description;
    	this.name=name.toUpperCase();
    }
    
    public CODEPAGETYPE getType() {
    	return type;
    }
    public String getName() {
    	return name;
    }
    public String getDescription() {
    	return description;
    }

}
