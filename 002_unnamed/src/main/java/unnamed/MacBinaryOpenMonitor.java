/*
 * Asks the user, while a project opens, whether to go on once MacBinary files are reported, and
 * keeps the answer for the caller to poll. Dialog text comes from the resource bundle under a key
 * built from the given prefix.
 */
package unnamed;

import java.awt.Frame;

public class MacBinaryOpenMonitor implements ProjectOpenMonitor {

    private Frame parentFrame;
    private boolean cancelRequested;
    private String resourcePrefix;

    public MacBinaryOpenMonitor(Object _parentFrame, String _resourcePrefix) {
        // The argument must be a Frame or null; anything else makes the cast throw
        // ClassCastException.
        parentFrame = (Frame)_parentFrame;
        resourcePrefix = _resourcePrefix;
    }

    @Override
    public void onAction(String _eventName) {
        // Other events leave the stored answer unchanged, and each MacBinarySet event replaces it.
        if (!_eventName.equals("MacBinarySet")) {
            return;
        }

        MessageDialog dlg = new MessageDialog(parentFrame, getMessage("Title"), getMessage("Explanation"), getMessage("Question"));
        dlg.setCancelButtonVisible(true);
        dlg.setVisible(true);

        // button index 2 is the cancel button
        cancelRequested = (dlg.getLastButtonPressed() == 2);
    }

    @Override
    public boolean isCancelRequested() {
        return cancelRequested;
    }

    @Override
    public String getCancelMessage() {
        return "User requested to cancel the opening of the project file because project has MacBinary files.";
    }

    private String getMessage(String _token) {
        return com.zerog.util.IAResourceBundle.getValue("Designer.ScriptMonitor.MacBinary." + resourcePrefix + "." + _token);
    }
}
