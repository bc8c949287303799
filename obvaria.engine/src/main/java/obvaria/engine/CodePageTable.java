package obvaria.engine;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class define all the XML parsing routines used to load 
 * code table descriptors from the XML file.    obvaria uses 
 * this information to enable the user to select between different
 * codepages, translation tables for character to ASCII, 
 * or character to UNICODE etc. 
 */

public class CodePageTable {

	public codepages codepages = null;
    
	/**
	 * constructor
	 */
	public CodePageTable() {
		 new codepages();
     }
	 
	 /**
	  * parses the character set definition file to load the translate tables.
	  * @param category (type of translate table)
	  */
	 public void load(String category) {
		 try {
		 File fXmlFile = new File(profile.getCharSetDefinitions());
         DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
         //do not resolve external entities
         dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
         Document doc = dBuilder.parse(fXmlFile);
         // Merges adjacent text nodes, so getTagValue's first child holds the whole text.
         doc.getDocumentElement().normalize();
         NodeList nList = doc.getElementsByTagName("codepage");
         String name        = null;
         String id          = null;
         String description = null;
         String texttype    = null;
         CODEPAGETYPE type  = null;
         for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
               Element eElement = (Element)nNode;
               id          = getTagValue("Id", eElement);
               name        = getTagValue("Name", eElement);
               texttype    = getAttributeValue("type", eElement);
               description = getTagValue("description", eElement);
               // An unknown or absent type makes valueOf throw; that error is reported and the
               // loop goes on. A missing Id, Name or description tag fails outside this block and
               // ends the whole load.
               try {
               type = Enum.valueOf(CODEPAGETYPE.class, texttype);
               if (category.equalsIgnoreCase(type.toString())) {
            	   codepages.add(name, 
                		 new codepage(id, name, description, type));
               }
              }
              catch(Exception e) {
            	  String msgText=profile.genericErrorMessage()+ profile.getStackMessages(e); 
		    	  Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
		    	  StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW); 
              }
            }
         }
		 }
		 catch(Exception e) {
       	  String msgText=profile.genericErrorMessage()+ profile.getStackMessages(e); 
	    	  Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
	    	  StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
		 }
      }

	/**
	 * Gets the content in an attribute of a tag
	 * @param sTag
	 * @param eElement
	 * @return XML tag attribute value
	 */
	 private static String getAttributeValue(String sTag, Element eElement) {
		 // An absent attribute yields an empty string, not null.
		 return eElement.getAttribute(sTag);
	 }

	 /**
	 * Gets the content in a the text node between the starting and 
	 * closing tags, 
	 * @param sTag
	 * @param eElement
	 * @return XML tag value
	 */
	 private static String getTagValue(String sTag, Element eElement) {
	    	// Only the first matching descendant is used. A missing tag or an empty element throws
	    	// NullPointerException.
	    	NodeList nlList= eElement.getElementsByTagName(sTag).item(0).getChildNodes();
	    	Node nValue = nlList.item(0);
	    	return nValue.getNodeValue();
	 }

}
