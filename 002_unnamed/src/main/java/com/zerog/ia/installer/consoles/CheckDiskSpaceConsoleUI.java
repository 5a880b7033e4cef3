package com.zerog.ia.installer.consoles;

import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.CheckDiskSpaceConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

/**
 * The console of CheckDiskSpaceConsole (ConsoleBasedAAMgr runs it before the install): shown only
 * when the install directory's volume lacks room; the user goes back to choose another folder or
 * goes on anyway.
 */
public class CheckDiskSpaceConsoleUI extends ZGInstallConsole
{
    public CheckDiskSpaceConsoleUI( InstallConsoleAction consoleAction )
    {
        super( consoleAction );
    }

    private CheckDiskSpaceConsole check()
    {
        return (CheckDiskSpaceConsole) consoleAction;
    }

    @Override
    public boolean setup()
    {
        return !check().isEnoughDiskSpace();
    }

    @Override
    public String getTitle()
    {
        return "Insufficient Disk Space";
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException
    {
        ConsoleUtils consoleUtils = (ConsoleUtils) cccp.getService( ConsoleUtils.class );
        consoleUtils.wprintln( "The installer needs " + ( check().getRequiredDiskSpace() / 1024L ) + " KB on " + check().getVolume()
                + ", but only " + ( check().getAvailableDiskSpace() / 1024L ) + " KB are available." );
        if ( !consoleUtils.promptAndYesNoChoice( "Continue the installation anyway?" ) )
        {
            throw new PreviousRequestException();
        }
    }
}
