/*
 * Callback contract for application-level events: showing about, quitting, and opening or printing
 * a file, plus adding and removing quit-approval listeners.
 */
package unnamed;

import java.io.File;
import java.util.EventListener;

public interface FlexeraApplicationListener extends EventListener	{
	public void aboutRequested();
	public void quitRequested();
	public void openDocumentRequested(File file);
	public void printDocumentRequested(File file);
	
	public void addZGQuitApprovalListener(QuitApprovalListener listener);
	public void removeZGQuitApprovalListener(QuitApprovalListener listener);
}
