package com.zerog.ia.installer.actions;

/**
 * The console step of an uninstall that removes what the install put there, in place of the
 * install's progress step.
 */
public class UninstallProgressActionConsole extends InstallProgressConsole
{
    @Override
    public String getVisualNameSelf()
    {
        return "Uninstall Progress";
    }
}
