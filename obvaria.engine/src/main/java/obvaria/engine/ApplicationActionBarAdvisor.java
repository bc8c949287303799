package obvaria.engine;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The menus are contributed by plugin.xml (org.eclipse.ui.menus)
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Only passes the configurer on; this advisor makes no actions itself.
	 */
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}
}
