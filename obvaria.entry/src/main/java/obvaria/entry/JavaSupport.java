package obvaria.entry;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Checks whether the running Java level meets a requirement
 */
public class JavaSupport
{

   /**
    * Any requirement other than "DESKTOP", in any case, is treated as MINIMUM.
    */
   private enum question {
	   DESKTOP,     // Requires Java 1.6 or later
	   MINIMUM;     // Requires Java 1.5 or later
	   
	   public static question support(String s) {
		   if(s.equalsIgnoreCase("DESKTOP"))
			   return DESKTOP;
		   else
			   return MINIMUM;
	   }
   }

   /**
    * Answer the question is the requested level of Java supported
    * 
    * @param requirement
    * 
    * @return True if the required Java support level is available 
    */
   public static boolean has(String requirement)
   {
	   question support = question.support(requirement);
	   String myJava = System.getProperty("java.version");
	   // Splits on runs of non-digits: "1.8.0_292" gives 1 and 8, and "17.0.2" gives 17 and 0.
	   String s[] = myJava.split("[^0-9]+");
	   int version = Integer.parseInt(s[0]);
	   int release = s.length > 1 ? Integer.parseInt(s[1]) : 0; // versions such as "17" carry no release part
	   try {
		   switch(support){
		   case DESKTOP:
			   // DESKTOP leaves the switch for the check below, which needs 1.6 or later.
			   break;
		   case MINIMUM:
			   // Any major number above 1 passes, so "17" counts as newer than 1.5.
			   return(
					   (version > 1) |
					   (version == 1 & release >= 5)
			          );
		   default:
			   Exception JAVASupportTag = null;
			   throw JAVASupportTag;
		   }
	   } catch (Exception e) {
		   String msgText = profile.genericErrorMessage() + profile.getStackMessages(e);
		   Status status = new Status(IStatus.ERROR, "obvaria.entry", msgText);
		   StatusManager.getManager().handle(status, StatusManager.LOG|StatusManager.SHOW);
		   return(false);		   
	   }
	   return(
			   (version > 1) |
			   (version == 1 & release >= 6)
	          );
   }

}
