/*
 * Shows an About window when the command runs. Each call builds a new small shell placed 80 pixels
 * right of and below the main shell. It holds a centred text block with the version from profile
 * and an OK button that closes it. The handler never disables itself, and its listener
 * registration methods do nothing.
 */
package obvaria.engine;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class HandleAbout implements IHandler {
	
	
	/**
	 * Holds the most recent About window so the OK listener can close it.
	 */
	Shell shell = null;
	
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		shell = new Shell(SWT.TITLE|SWT.CLOSE);
		shell.setText("About OBVARIA");
		shell.setSize(240,180);
		shell.setLayout(new GridLayout(1,true));
		// The offset is taken from the main shell's current position, so the window follows
		// wherever that shell was moved.
		int x = profile.getShell().getLocation().x + 80;
		int y = profile.getShell().getLocation().y + 80;
		shell.setLocation(new Point(x,y));
		
		Text text = new Text(shell, SWT.CHECK|SWT.MULTI|SWT.CENTER);
		text.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,true,1,1));
		text.setText("Written by\n\rJordan Q Sample\n\r\n\r(2010, 2011)\nVersion "+profile.getVersion());
		
		Button button = new Button(shell,SWT.PUSH|SWT.CENTER);
		String OK = "OK";
		OK = StringToolBox.padCenter(OK, 15);
		button.setText(OK);
		button.setLayoutData(new GridData(SWT.CENTER,SWT.NONE,false,true,1,1));
		
		shell.open();
		
		button.addListener(SWT.Selection, new Listener() {
			  @Override
			  public void handleEvent(Event event) {
				  shell.close();
			  }
			});
		// IHandler lets execute return a result; this command has none.
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

}
