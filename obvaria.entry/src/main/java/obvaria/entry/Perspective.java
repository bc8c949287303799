/*
 * Lays out the start-up perspective with only the profile view, then searches the command-line
 * arguments for a file name; if that file exists, it is passed to HandleOpen.unpackXMIT.
 */
package obvaria.entry;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

import obvaria.engine.FileData;

public class Perspective implements IPerspectiveFactory
{		
	@Override
	public void createInitialLayout(IPageLayout layout)
	{
		layout.getEditorArea();
		/* Add Profile View */
		layout.addStandaloneView(ViewProfile.ID, false, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
		/* Hide the unused editor area */
		layout.setEditorAreaVisible(false);
        String[] args = Platform.getCommandLineArgs();
        String phrase = null;
        String filename = null;
        for (int i = 0; i < args.length; i++) {
            phrase = args[i].trim();
            obvaRiaConsole.println("A-arg[" + i + "]: " + phrase);
            // A lone -filename takes the next argument as the file name; if it is the last
            // argument, filename stays null and nothing is opened.
            if(phrase.equals("-filename")) {
            	phrase = (i + 1 < args.length) ? args[i+1].trim() : null;
            	filename = phrase;
            	break;
            } else if((phrase.length() > 10) && (phrase.substring(0, 10).equals("-filename "))) {
            	filename = phrase.substring(10).trim(); // all that follows "-filename ", a space too
            	break;
            } else if(phrase.startsWith("-")){
                i++;
            	if (i < args.length) phrase = args[i].trim();
                obvaRiaConsole.println("B-arg[" + i + "]: " + phrase);
            } else {
            	filename = args[i].trim();
            	break;
        }
        }
        if((filename != null) && FileData.ifExists(filename))
            HandleOpen.unpackXMIT(filename);
	}
}
