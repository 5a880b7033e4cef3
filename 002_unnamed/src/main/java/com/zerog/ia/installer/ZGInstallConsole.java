package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.util.IAResourceBundle;

/**
 * The installer's own console steps: each shows the action it belongs to and reaches the
 * installer through cccp.
 */
public abstract class ZGInstallConsole extends InstallConsole
{
    protected final InstallConsoleAction consoleAction;
    protected final CustomCodeConsoleProxy cccp = new CustomCodeConsoleProxy();

    public ZGInstallConsole( InstallConsoleAction consoleAction )
    {
        this.consoleAction = consoleAction;
    }

    public InstallConsoleAction getAction()
    {
        return consoleAction;
    }

    /** A localized string of the installer. */
    public String getValue( String key )
    {
        return IAResourceBundle.getValue( key );
    }
}
