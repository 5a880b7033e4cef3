package unnamed;

/*
 * The feature flags of the designer's licence. A flag is set only by LicenseValidator after it has
 * validated a licence key (enable/disable); no key ships with this build, so every flag starts
 * and stays cleared and every check refuses.
 */
public class LicenseFeatures
{
    public static final long CONSOLE = 1L << 0;
    public static final long EXTENDED = 1L << 1;
    public static final long HPD_FEATURE = 1L << 2;
    public static final long HVD_FEATURE = 1L << 3;
    public static final long ENTERPRISE_FEATURE = 1L << 4;
    public static final long HED_FEATURE = 1L << 5;
    public static final long HEJ_FEATURE = 1L << 6;
    public static final long VIRTUAL_APPLIANCE_BUILD = 1L << 7;
    /** The designer's template chooser (grid of templates and the "other template" button). */
    public static final long templateChooserFlag = 1L << 8;
    /** Designer parts behind a licence flag: edit actions, the Organization task, the Mac helper tool. */
    public static final long editActions = 1L << 9;
    public static final long organizationTask = 1L << 10;
    public static final long macHelperTool = 1L << 11;
    /** Cut, copy and duplicate of actions in the designer's install trees. */
    public static final long FLAG_EDIT_ACTIONS = 1L << 9;

    private static long enabled = 0L;

    public static synchronized boolean isEnabled(long feature)
    {
        return (enabled & feature) == feature && feature != 0L;
    }

    /** Flag number n (0..63) of the same set. */
    public static synchronized boolean isFlagSet(int n)
    {
        return isEnabled(1L << n);
    }

    /** Whether the licence grants feature level n (flag number n). */
    public static synchronized boolean hasLevel(int n)
    {
        return isFlagSet(n);
    }

    public static synchronized void enable(long feature)
    {
        enabled |= feature;
    }

    public static synchronized void disable(long feature)
    {
        enabled &= ~feature;
    }

    /**
     * Called after the edition is written: the flags are held only here, so there is nothing
     * further to read back.
     */
    public static synchronized void refresh()
    {
    }
}
