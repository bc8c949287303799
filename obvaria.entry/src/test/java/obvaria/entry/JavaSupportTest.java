package obvaria.entry;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The check of the running Java's level: the Java desktop (java.awt.Desktop) needs 1.6 or later */
public class JavaSupportTest {

	@Test
	public void theRunningJavaAndAVersionOfOneNumberHaveTheDesktop() {
		String version = System.getProperty("java.version");
		try {
			// Also checks a one-number version with no dots.
			for (String java : new String[] { version, "17" }) {
				System.setProperty("java.version", java);
				assertTrue(java, JavaSupport.has("desktop"));
			}
		} finally {
			// Restore the real version for later tests.
			System.setProperty("java.version", version);
		}
	}
}
