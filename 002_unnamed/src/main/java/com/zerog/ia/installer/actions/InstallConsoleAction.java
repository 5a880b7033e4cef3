package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

/**
 * An action of a console install's sequence. It installs nothing itself: its console,
 * com.zerog.ia.installer.consoles.<action name>UI, prompts when the console manager runs it.
 */
public abstract class InstallConsoleAction extends CustomActionBase
{
    private transient InstallConsole installConsole;
    /** The console class a custom console action runs, from its archive (resourcePath, resourceName). */
    private String installConsoleClassName;

    public String getInstallConsoleClassName()
    {
        return installConsoleClassName;
    }

    public void setInstallConsoleClassName( String installConsoleClassName )
    {
        this.installConsoleClassName = installConsoleClassName;
    }

    /** Console actions need no licence feature. */
    @Override
    public boolean hasInstallPermissions()
    {
        return true;
    }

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

    /** The variables the console sets, which a response file records; a console that sets none has none. */
    public String[] getReplayVariables()
    {
        return new String[0];
    }

    @Override
    public IAStatus installSelf() throws Exception
    {
        return new IAStatus( this, IAStatus.SUCCESS );
    }
}
