/*
 * When the option being handled is MsiBuildEnabled, a dialog asks whether opening the project
 * should go on, and a cancel press is recorded. The caller then reads the result through
 * isCancelled and getCancelMessage.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.Frame;

public class MsiBuildOptionHandler implements ProjectOpenOptionHandler {
    private Frame parentFrame;
    private boolean cancelled;

    public MsiBuildOptionHandler(Object owner)
    {
        // The owner must be a Frame or null, or the cast throws ClassCastException.
        parentFrame = (Frame)owner;
    }

    @Override
    public void handleOption(String key)
    {
        // Any other key leaves the cancelled flag as it was.
        if (key.equals("MsiBuildEnabled"))
        {
            MessageDialog cd = new MessageDialog(parentFrame,
                getMsiResourceString("Title"),
                getMsiResourceString("Explanation"),
                getMsiResourceString("Question"));
            cd.setCancelButtonVisible(true);
            cd.setVisible(true);
            // button 2 is the cancel button
            cancelled = (cd.getLastButtonPressed() == 2);        }
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public String getCancelMessage()
    {
        return "User cancelled the opening of the project because it is configured to build MSI installers with InstallAnywhere .NET.";
    }

    private String getMsiResourceString(String key)
    {
        // Dialog texts come from the resource bundle under the prefix
        // Designer.ScriptMonitor.MsiExport.
        return IAResourceBundle.getValue("Designer.ScriptMonitor.MsiExport." + key);
    }
}
