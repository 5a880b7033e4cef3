package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallCompleteActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

/**
 * Prints the completion message with its variables resolved.
 */
public class InstallCompleteActionConsoleUI extends ZGInstallConsole
{
    public InstallCompleteActionConsoleUI( InstallConsoleAction installConsoleAction )
    {
        super( installConsoleAction );
    }

    @Override
    public String getTitle()
    {
        return cccp.substitute( ( (InstallCompleteActionConsole) consoleAction ).getTitle() );
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException
    {
        ConsoleUtils consoleUtils = (ConsoleUtils) cccp.getService( ConsoleUtils.class );
        consoleUtils.wprintln( cccp.substitute( ( (InstallCompleteActionConsole) consoleAction ).getMessage() ) );
        IASys.out.println();
    }
}
