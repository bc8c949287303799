/*
 * Checks the running Java version against a named requirement: DESKTOP, matched without regard to
 * case, needs 1.6 or later, and any other string is checked as MINIMUM, needing 1.5 or later.
 */
package obvaria.engine;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class JavaSupport {

	private enum question {
		DESKTOP, MINIMUM;
		public static question support(String s) {
			if (s.equalsIgnoreCase("DESKTOP"))
				return DESKTOP;
			return MINIMUM;
		}
	}

	public static boolean has(String requirement) {
		question support = question.support(requirement);
		String myJava = System.getProperty("java.version");
		// Splitting on non-digits gives 1 and 8 from 1.8.0_292, so release 8 passes both checks,
		// while 17.0.1 passes on its major number alone.
		String[] s = myJava.split("[^0-9]+");
		int version = Integer.parseInt(s[0]);
		// versions such as "17" carry no release part
		int release = s.length > 1 ? Integer.parseInt(s[1]) : 0;

		try {
			switch (support) {
			case MINIMUM:
				return (version > 1)
						| (version == 1 & release >= 5);

			case DESKTOP:
				return (version > 1)
						| (version == 1 & release >= 6);
			}
		} catch (Exception e) {
			String msgText = profile.genericErrorMessage()
					+ profile.getStackMessages(e);
			Status status = new Status(IStatus.ERROR, "obvaria.engine", msgText);
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			return false;
		}
		return true;
	}

}
