package obvaria.entry;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** obvaria job 5: the viewer lists offer the Java desktop (java.awt.Desktop) when the running Java has it */
public class JavaSupportTest {

	@Test
	public void aJavaOfOneNumberOrAnEarlyAccessBuildHasTheDesktop() {
		String version = System.getProperty("java.version");
		try {
			for (String java : new String[] { version, "17", "21-ea" }) {
				System.setProperty("java.version", java);
				assertTrue(java, JavaSupport.has("desktop"));
				assertTrue(java, obvaria.engine.JavaSupport.has("desktop"));
			}
		} finally {
			System.setProperty("java.version", version);
		}
	}
}
