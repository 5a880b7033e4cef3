package com.zerog.ia.api.pub;

/**
 * Base of the actions a project's custom-code jar holds. The installer loads a subclass by name,
 * sets the static proxies, and calls install during an install or uninstall during an uninstall.
 */
public abstract class CustomCodeAction {

	protected static InstallerProxy installerProxy;
	protected static UninstallerProxy uninstallerProxy;

	public static void setInstallerProxy(InstallerProxy proxy) {
		installerProxy = proxy;
	}

	public static void setUninstallerProxy(UninstallerProxy proxy) {
		uninstallerProxy = proxy;
	}

	public abstract void install(InstallerProxy proxy) throws InstallException;

	public abstract void uninstall(UninstallerProxy proxy) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();

	public long getEstimatedTimeToInstall(InstallerProxy proxy) {
		return 0;
	}

	public long getEstimatedTimeToUninstall(UninstallerProxy proxy) {
		return 0;
	}
}
