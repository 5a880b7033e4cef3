package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.installer.actions.InstallDirActionConsole;

import java.io.File;

/**
 * Asks for the install folder, offering $USER_INSTALL_DIR$; an empty answer keeps it. A relative
 * path, or one that names a file or cannot be made a folder, is refused and asked again. At the
 * end of the input the offered folder stays.
 */
public class InstallDirActionConsoleUI extends ZGInstallConsole
{
    public InstallDirActionConsoleUI( InstallConsoleAction installConsoleAction )
    {
        super( installConsoleAction );
    }

    @Override
    public String getTitle()
    {
        return cccp.substitute( ( (InstallDirActionConsole) consoleAction ).getTitle() );
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException
    {
        ConsoleUtils consoleUtils = (ConsoleUtils) cccp.getService( ConsoleUtils.class );
        String prompt = cccp.substitute( ( (InstallDirActionConsole) consoleAction ).getPrompt() );
        while ( true )
        {
            String current = cccp.substitute( "$USER_INSTALL_DIR$" );
            String answer = consoleUtils.promptAndGetValueWithDefaultValue( prompt, current );
            if ( answer == null )
            {
                return;
            }
            File dir = new File( answer.trim() );
            if ( !InstallDirAction.isValidInstallDir( answer ) )
            {
                IASys.out.println( getValue( "InstallDirActionConsole.invalidDirectory" ) );
                IASys.out.println();
                continue;
            }
            cccp.setVariable( "USER_INSTALL_DIR", dir.getPath() );
            return;
        }
    }
}
