package com.zerog.ia.installer.actions;

/**
 * The console step that installs: the console manager puts it last among the pre-install steps,
 * and its console runs the install of the chosen pieces while it shows the progress.
 */
public class InstallProgressConsole extends InstallConsoleAction
{
    @Override
    public String getVisualNameSelf()
    {
        return "Install Progress";
    }
}
