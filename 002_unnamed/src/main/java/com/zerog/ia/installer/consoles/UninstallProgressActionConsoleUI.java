package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;

import java.util.Vector;

/**
 * Runs the uninstall under a bar of 50 marks, in silent mode too: each uninstall category of the
 * project (the standard ones when it names none) removes what the install recorded of its kind. $UNINSTALL_SUCCESS$ then tells whether
 * everything went (SUCCESS) or something was left (INCOMPLETE).
 */
public class UninstallProgressActionConsoleUI extends ZGInstallConsole implements ZGCoreConsoleInterface
{
    public UninstallProgressActionConsoleUI( InstallConsoleAction installConsoleAction )
    {
        super( installConsoleAction );
    }

    @Override
    public String getTitle()
    {
        return cccp.substitute( getValue( "UninstallProgressUI.uninstallingStr" ) );
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException
    {
        Installer installer = consoleAction.getInstaller();
        Uninstaller.getInstance().setUninstallPhaseReached( true );
        IAStatusLog.getInstance().setUninstallWasStarted( true );
        IASys.out.println( "[==================|==================|==================]" );
        IASys.out.print( "[" );
        // a project that names no categories is uninstalled by the standard ones
        Vector categories = UninstallCategoryFactory.categoriesOf( installer );
        int marks = 0;
        for ( int i = 0; categories != null && i < categories.size(); i++ )
        {
            Object category = categories.elementAt( i );
            if ( category instanceof Installable )
            {
                try
                {
                    ( (Installable) category ).install();
                }
                catch ( Exception e )
                {
                    IASys.out.println();
                    IASys.out.println( getValue( "UninstallProgressConsole.uninstallError" ) + " " + ( (InstallPiece) category ).getVisualNameSelf() + ": " + e );
                }
            }
            for ( int target = ( i + 1 ) * 50 / categories.size(); marks < target; marks++ )
            {
                IASys.out.print( "-" );
            }
        }
        for ( ; marks < 50; marks++ )
        {
            IASys.out.print( "-" );
        }
        IASys.out.println( "]" );
        IASys.out.println();
        boolean incomplete = Uninstaller.getInstance().getResultArray().length > 0;
        cccp.setVariable( "UNINSTALL_SUCCESS", incomplete ? "INCOMPLETE" : "SUCCESS" );
    }
}
