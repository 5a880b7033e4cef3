/*
 * On Windows only, this installer action runs a service stop command through Executes. It then
 * stores in $IS_ADMIN$ whether the current user passes either of two administrator checks.
 * Uninstall does nothing.
 */
package com.adobe.ia.action;

import com.adobe.utils.Executes;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ServiceStopCheck extends CustomCodeAction {
			
	@Override
	public String getInstallStatusMessage() {
	    return null;
	}
	
	@Override
	public String getUninstallStatusMessage() {
	    return null;
	}
	
	@Override
	public void install(InstallerProxy proxy) throws InstallException {
		
		String command = "sc stop \"ColdFusion 2025 Application Server\"";
		
		// The flag must equal the exact string "true". Any other value skips both the stop command
		// and the admin check, which leaves $IS_ADMIN$ unset.
		String isWindows = installerProxy.substitute("$IS_WINDOWS$");
		
		if(isWindows.equals("true"))
		{
			Executes.exec(command, true,installerProxy);		
			boolean isAdmin = isCurrentUserAdmin(installerProxy);
			installerProxy.setVariable("$IS_ADMIN$", String.valueOf(isAdmin));
		}
		
	}
	
	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {
	}
	
	private boolean isCurrentUserAdmin(InstallerProxy installerProx)
	{
		// The whoami group listing is tried first. If it lacks that SID string, a registry query
		// on HKU\S-1-5-19 is tried, and its output must contain the key name. Each exec result is
		// searched as output text.
		String command = System.getenv("WINDIR") + "\\system32\\whoami.exe /groups";
		String exitCode = Executes.exec(command, true, installerProxy);
		if(exitCode.contains("S-1-5-32-544"))
			return true;
		else
		{
			String NTAuthority = "HKU\\S-1-5-19";
			command = System.getenv("WINDIR") + "\\system32\\reg.exe query " + "\"" + NTAuthority +"\"";
			exitCode = Executes.exec(command, true, installerProxy);
			if(exitCode.contains("S-1-5-19"))
				return true;
			else
				return false;
		}
	}
}
