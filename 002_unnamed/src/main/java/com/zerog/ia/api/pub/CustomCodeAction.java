package com.zerog.ia.api.pub;

/**
 * Base of custom code that an installer runs as an action: install runs during the install,
 * uninstall when the product is uninstalled. The installer sets the proxies before it calls the
 * action.
 */
public abstract class CustomCodeAction
{
    protected static InstallerProxy installerProxy;
    protected static UninstallerProxy uninstallerProxy;

    public static void setInstallerProxy( InstallerProxy proxy )
    {
        installerProxy = proxy;
    }

    public static void setUninstallerProxy( UninstallerProxy proxy )
    {
        uninstallerProxy = proxy;
    }

    public abstract void install( InstallerProxy ip ) throws InstallException;

    public abstract void uninstall( UninstallerProxy up ) throws InstallException;

    /** The message the installer shows while install runs. */
    public abstract String getInstallStatusMessage();

    /** The message the uninstaller shows while uninstall runs. */
    public abstract String getUninstallStatusMessage();

    /** Milliseconds the install step is expected to take, for the progress bar; 0 when unknown. */
    public long getEstimatedTimeToInstall( InstallerProxy ip )
    {
        return 0;
    }

    public long getEstimatedTimeToUninstall( UninstallerProxy up )
    {
        return 0;
    }
}
