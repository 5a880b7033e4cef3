package com.zerog.ia.installer.actions;

/**
 * Console step that asks which install set to install. With customize, a following feature
 * console lets the user change the set's features; with bundles only, this step shows nothing of
 * its own.
 */
public class ChooseInstallSetActionConsole extends InstallConsoleAction
{
    public static String[] getSerializableProperties()
    {
        return new String[] { "title", "customize", "bundlesOnly" };
    }

    private String title = "Choose Install Set";
    private boolean customize = false;
    private boolean bundlesOnly = false;

    @Override
    public String getVisualNameSelf()
    {
        return "Choose Install Set";
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public boolean getCustomize()
    {
        return customize;
    }

    public void setCustomize( boolean customize )
    {
        this.customize = customize;
    }

    public boolean getBundlesOnly()
    {
        return bundlesOnly;
    }

    public void setBundlesOnly( boolean bundlesOnly )
    {
        this.bundlesOnly = bundlesOnly;
    }

    /** The answer a response file records (-r): the chosen set's short name. */
    @Override
    public String[] getReplayVariables()
    {
        return new String[] { "$CHOSEN_INSTALL_SET$" };
    }
}
