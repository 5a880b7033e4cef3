package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lists the project's features, those of the chosen install set checked, and lets the user toggle
 * them by number ("?n" shows a description). commitFeatureSelection makes the selection the
 * chosen set's features and $CHOSEN_INSTALL_FEATURE_LIST$.
 */
public class CustomizeBundlesConsoleUI extends ZGInstallConsole
{
    private Vector features;
    private Vector selected;

    public CustomizeBundlesConsoleUI( InstallConsoleAction installConsoleAction )
    {
        super( installConsoleAction );
    }

    private Installer installer()
    {
        return consoleAction.getInstaller();
    }

    @Override
    public boolean setup()
    {
        Installer installer = installer();
        if ( installer == null )
        {
            return false;
        }
        features = installer.getChildrenOfTypeVector( InstallBundle.class );
        if ( selected == null )
        {
            selected = new Vector();
            InstallSet set = installer.getChosenInstallSet();
            if ( set != null )
            {
                selected.addAll( set.getFeatures() );
            }
        }
        return !features.isEmpty();
    }

    @Override
    public String getTitle()
    {
        return cccp.substitute( ( (CustomizeBundlesConsole) consoleAction ).getTitle() );
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException
    {
        ConsoleUtils consoleUtils = (ConsoleUtils) cccp.getService( ConsoleUtils.class );
        while ( true )
        {
            for ( int i = 0; i < features.size(); i++ )
            {
                InstallBundle bundle = (InstallBundle) features.elementAt( i );
                consoleUtils.wprintln( "    " + ( selected.contains( bundle ) ? "[X] " : "[ ] " ) + ( i + 1 ) + "  -  " + bundle.getVisualNameSelf() );
            }
            String answer = consoleUtils.promptAndGetValueWithDefaultValue( cccp.substitute( ( (CustomizeBundlesConsole) consoleAction ).getPrompt() ), "" );
            if ( answer == null || answer.trim().length() == 0 )
            {
                return;
            }
            StringTokenizer tokens = new StringTokenizer( answer, ", " );
            while ( tokens.hasMoreTokens() )
            {
                String token = tokens.nextToken();
                boolean describe = token.startsWith( "?" );
                try
                {
                    int index = Integer.parseInt( describe ? token.substring( 1 ) : token ) - 1;
                    if ( index < 0 || index >= features.size() )
                    {
                        continue;
                    }
                    InstallBundle bundle = (InstallBundle) features.elementAt( index );
                    if ( describe )
                    {
                        consoleUtils.wprintln( bundle.getVisualNameSelf() + ": " + ( bundle.getDescription() == null ? "" : cccp.substitute( bundle.getDescription() ) ) );
                    }
                    else if ( !selected.remove( bundle ) )
                    {
                        selected.addElement( bundle );
                    }
                }
                catch ( NumberFormatException notANumber )
                {
                    // ignored, the list is shown again
                }
            }
        }
    }

    /** Makes the selection the chosen install set's features. */
    public void commitFeatureSelection()
    {
        Installer installer = installer();
        if ( installer == null || selected == null )
        {
            return;
        }
        InstallSet set = installer.getChosenInstallSet();
        if ( set == null )
        {
            return;
        }
        Vector current = set.getFeatures();
        for ( int i = 0; i < current.size(); i++ )
        {
            if ( !selected.contains( current.elementAt( i ) ) )
            {
                set.removeInstallChild( (InstallBundle) current.elementAt( i ) );
            }
        }
        StringBuffer list = new StringBuffer();
        for ( int i = 0; i < selected.size(); i++ )
        {
            InstallBundle bundle = (InstallBundle) selected.elementAt( i );
            if ( !set.isInstallChildPresent( bundle ) )
            {
                set.addInstallChild( bundle );
            }
            list.append( i > 0 ? "," : "" ).append( bundle.getShortName() );
        }
        cccp.setVariable( "CHOSEN_INSTALL_FEATURE_LIST", list.toString() );
    }
}
