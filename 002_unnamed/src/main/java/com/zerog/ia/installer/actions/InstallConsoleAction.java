package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

/**
 * An action of a console install's sequence. It installs nothing itself: its console,
 * com.zerog.ia.installer.consoles.<action name>UI, prompts when the console manager runs it.
 */
public abstract class InstallConsoleAction extends Action
{
    private transient InstallConsole installConsole;

    /** The console of this action, made on first use; null when the action has none. */
    public InstallConsole getInstallConsole()
    {
        if ( installConsole == null )
        {
            String name = "com.zerog.ia.installer.consoles." + getClass().getSimpleName() + "UI";
            try
            {
                installConsole = (InstallConsole) Class.forName( name ).getConstructor( InstallConsoleAction.class ).newInstance( this );
            }
            catch ( ReflectiveOperationException e )
            {
                System.err.println( "InstallConsoleAction: no console " + name );
            }
        }
        return installConsole;
    }

    @Override
    public IAStatus installSelf() throws Exception
    {
        return new IAStatus( this, IAStatus.SUCCESS );
    }
}
