package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.ChooseInstallSetActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import java.util.Vector;

/**
 * Lists the project's install sets, the chosen one as the default, and makes the answer the
 * installer's chosen set ($CHOSEN_INSTALL_SET$ holds its short name). Without install sets there
 * is nothing to ask.
 */
public class ChooseInstallSetActionConsoleUI extends ZGInstallConsole
{
    public ChooseInstallSetActionConsoleUI( InstallConsoleAction installConsoleAction )
    {
        super( installConsoleAction );
    }

    private Vector installSets()
    {
        Installer installer = consoleAction.getInstaller();
        return installer == null ? new Vector() : installer.getChildrenOfTypeVector( InstallSet.class );
    }

    @Override
    public boolean setup()
    {
        return !installSets().isEmpty();
    }

    @Override
    public String getTitle()
    {
        return cccp.substitute( ( (ChooseInstallSetActionConsole) consoleAction ).getTitle() );
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException
    {
        Installer installer = consoleAction.getInstaller();
        Vector sets = installSets();
        Vector names = new Vector();
        for ( int i = 0; i < sets.size(); i++ )
        {
            names.addElement( ( (InstallSet) sets.elementAt( i ) ).getVisualNameSelf() );
        }
        int chosen = Math.max( 0, sets.indexOf( installer.getChosenInstallSet() ) );
        ConsoleUtils consoleUtils = (ConsoleUtils) cccp.getService( ConsoleUtils.class );
        chosen = consoleUtils.createChoiceListAndGetValue( getValue( "ChooseInstallSetActionConsole.prompt" ), names, chosen );
        InstallSet set = (InstallSet) sets.elementAt( chosen );
        installer.setChosenInstallSet( set );
        cccp.setVariable( "CHOSEN_INSTALL_SET", set.getShortName() );
    }
}
