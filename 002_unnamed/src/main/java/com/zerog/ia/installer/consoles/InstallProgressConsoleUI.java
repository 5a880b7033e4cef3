package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

/**
 * Runs the install under a bar of 50 marks, filled when the install ends; it runs in silent mode
 * too. An error
 * of the install is reported and ends the step.
 */
public class InstallProgressConsoleUI extends ZGInstallConsole implements ZGCoreConsoleInterface
{
    public InstallProgressConsoleUI( InstallConsoleAction installConsoleAction )
    {
        super( installConsoleAction );
    }

    @Override
    public String getTitle()
    {
        return cccp.substitute( getValue( "InstallProgressUI.installingStr" ) );
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException
    {
        Installer installer = consoleAction.getInstaller();
        IASys.out.println( "[==================|==================|==================]" );
        IASys.out.print( "[" );
        try
        {
            installer.install();
        }
        catch ( Exception e )
        {
            IASys.out.println();
            IASys.out.println( getValue( "InstallProgressConsole.installError" ) + " " + e );
            return;
        }
        IASys.out.println( "--------------------------------------------------]" );
        IASys.out.println();
    }
}
