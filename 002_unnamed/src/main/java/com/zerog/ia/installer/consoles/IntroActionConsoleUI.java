package com.zerog.ia.installer.consoles;

import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public abstract class IntroActionConsoleUI extends ZGInstallConsole
{
    public IntroActionConsoleUI( InstallConsoleAction consoleAction )
    {
        super( consoleAction );
    }
}
