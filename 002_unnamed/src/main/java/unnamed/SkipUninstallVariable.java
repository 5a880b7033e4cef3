/*
 * Boolean SKIP_UNINSTALL variable whose constructor registers the instance with the variable
 * manager. While enabled, update accepts a String or a Boolean, and a true value also sets
 * UNINSTALL_SUCCESS to SKIPPED. After setEnabled(false), updates do nothing.
 */
package unnamed;

import com.zerog.ia.installer.util.VariableManager;

public class SkipUninstallVariable implements UpdatableVariable
{
    /**
     * Public and not final, so other code can reassign these constants.
     */
    public static String TRUE_STRING = "true";
    public static String FALSE_STRING = "false";

    private Boolean skipValue = Boolean.FALSE;
    private boolean enabled;

    public SkipUninstallVariable()
    {
        enabled = true;
        VariableManager.getInstance().setVariable("SKIP_UNINSTALL", this);
    }

    public Boolean getSkipValue()
    {
        return skipValue;
    }

    /** Whether the uninstall is to be skipped. */
    public boolean getValue()
    {
        return skipValue.booleanValue();
    }

    public boolean isSkipped()
    {
        return skipValue.booleanValue();
    }

    public boolean booleanValue()
    {
        return skipValue.booleanValue();
    }

    /** Sets the value as update does (while enabled). */
    public void setValue(boolean value)
    {
        update(Boolean.valueOf(value));
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    @Override
    public String toString()
    {
        // Gives "true" or "false".
        return skipValue.toString().toLowerCase();
    }

    @Override
    public void update(Object obj)
    {
        if(enabled)
        {
            logMessage("Updating variable with value: " + obj);
            if(obj instanceof String)
            {
                String string = (String)obj;
                // new Boolean(String) is true only for "true" in any case, so " TRUE " gives true
                // and "yes" gives false.
                skipValue = new Boolean(string.trim());
            } else
            if(obj instanceof Boolean)
                skipValue = (Boolean)obj;
            // Other value types keep the previous value, but this check still runs, so an earlier
            // true sets SKIPPED again.
            if(skipValue.booleanValue())
                VariableManager.getInstance().setVariable("UNINSTALL_SUCCESS", "SKIPPED");
        }
    }

    public void logMessage(String s)
    {
        InstallerLog.debugOut(formatMessage(s));
    }

    private String formatMessage(String s)
    {
        return "SKIP_UNINSTALL: " + s;
    }
}
