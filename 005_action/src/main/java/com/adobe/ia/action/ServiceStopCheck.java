/*
 * Installer custom action that, on Windows only, stops a fixed Windows service with sc and then
 * stores in $IS_ADMIN$ whether the current user has administrator rights. The admin test first
 * looks for the Administrators group SID in the whoami group listing, then falls back to a
 * registry hive query.
 */
package com.adobe.ia.action;

import com.adobe.utils.Executes;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ServiceStopCheck extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy installerProxy) throws InstallException {
		String command = "sc stop \"ColdFusion 2025 Application Server\"";
		String isWindows = installerProxy.substitute("$IS_WINDOWS$");
		// The variable must expand to the exact text true; any other value skips both the service
		// stop and the admin check, leaving $IS_ADMIN$ unset by this action.
		if (isWindows.equals("true")) {
			// The returned output of the stop command is not inspected.
			Executes.exec(command, true, installerProxy);
			boolean isAdmin = isCurrentUserAdmin(installerProxy);
			installerProxy.setVariable("$IS_ADMIN$", String.valueOf(isAdmin));
		}
	}

	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
	}

	private boolean isCurrentUserAdmin(InstallerProxy installerProxy) {
		// An absolute path built from WINDIR runs the system copy of whoami rather than whatever
		// is first on PATH.
		String command = System.getenv("WINDIR") + "\\system32\\" + "whoami.exe /groups";
		String output = Executes.exec(command, true, installerProxy);

		if (output.contains("S-1-5-32-544"))  // In a locale, BUILTIN\Administrators is translated but
												//  the SID is always S-1-5-32-544
		{
			return true;
		}

		// Check whether the HKU\S-1-5-19 registry hive can be queried
		String NTAuthority = "HKU\\S-1-5-19";
		command = System.getenv("WINDIR") + "\\system32\\reg.exe query \"" + NTAuthority + "\"";
		output = Executes.exec(command, true, installerProxy);

		// The key name appearing in the reg output is taken as proof that the hive was readable,
		// which here counts as admin rights.
		if (output.contains("S-1-5-19")) // S-1-5-19 is a well known SID
		{
			return true;
		}

		return false;
	}
}
