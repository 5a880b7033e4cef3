package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import unnamed.ProgressEventListener;

/**
 * The last step before the install (the life cycle manager then installs): shows a bar of 50
 * marks that fills as the actions end, closed when the installer's end event comes; it runs in
 * silent mode too.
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
        final Installer installer = consoleAction.getInstaller();
        IAStatusLog.getInstance().setInstallWasStarted( true );
        IASys.out.println( "[==================|==================|==================]" );
        IASys.out.print( "[" );
        final float total = Math.max( 1.0f, (float) installer.getEstimatedTimeToInstall() );
        ProgressEventListener marks = new ProgressEventListener()
        {
            private float done;
            private int printed;

            @Override
            public void end( EndEvent event )
            {
                Object source = event.getSource();
                int target = 50;
                if ( source != installer )
                {
                    done += ( (InstallPiece) source ).getEstimatedTimeToInstallSelf();
                    target = Math.min( 49, (int) ( 50 * done / total ) );
                }
                for ( ; printed < target; printed++ )
                {
                    IASys.out.print( "-" );
                }
                if ( source == installer )
                {
                    IASys.out.println( "]" );
                    IASys.out.println();
                }
            }
        };
        try
        {
            installer.addListenerToPiecesOfType( Action.class, marks );
            installer.addListener( marks );
        }
        catch ( ListenerUnknownException e )
        {
            IASys.out.println();
            IASys.out.println( getValue( "InstallProgressConsole.installError" ) + " " + e );
        }
    }
}
