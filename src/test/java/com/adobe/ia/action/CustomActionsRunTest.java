package com.adobe.ia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableFacade;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.FlexeraResourceAccessImpl;
import unnamed.FlexeraSystemUtilAccessImpl;
import unnamed.FlexeraVariableAccessImpl;

/**
 * Branches of 005's actions that an install here does not reach (CustomActionsInstallTest runs the
 * three inside a real install and uninstall): a J2EE install already updated, ServiceStopCheck's
 * Windows probes, ValidUninstalls on instance names that hold one another. The classes are loaded
 * by name and run as CustomAction runs them.
 */
class CustomActionsRunTest {

	private static final String[] OUTPUTS = {"INSTALLED_UPDATE_LEVEL", "UPDATED_ALREADY", "UPDABLE_INSTANCES",
			"INSTANCE_LIST", "UNINSTALL_ALLOWED", "STARTSTOP_SERVER_LIST", "IS_ADMIN"};

	@TempDir
	Path dir;
	private Installer installer;

	@BeforeEach
	void newInstaller() {
		for (String name : OUTPUTS) {
			VariableFacade.getInstance().removeVariable(name);
		}
		installer = new Installer();
		installer.defineVariable("HF_UPDATES_XML", "hf-updates/updates.xml");
		installer.defineVariable("J2EE_CONST", "J2EE");
		installer.defineVariable("INSTALLER_TYPE_1", "SERVER");
		installer.defineVariable("HOTFIX_UPDATELEVEL", "5");
		installer.defineVariable("BUILD_NUMBER", "500");
	}

	@Test
	void updatableInstancesOfAnUpdatedJ2eeInstall() throws Exception {
		Path root = dir.resolve("cfroot");
		installer.defineVariable("INSTALLER_TYPE_1", "J2EE");
		installer.defineVariable("CF_DEF_INST_NAME", "cfusion");
		installer.defineVariable("CF_INSTANCE_ROOT", root.toString());
		write(root.resolve("hf-updates/updates.xml"), "<updates>" + item("hf5", 5, 500) + "</updates>");
		installer.defineVariable("INSTANCE_LIST", "cfusion");

		install("com.adobe.ia.action.UpdatableInstances");

		assertEquals("true", VariableFacade.getInstance().substitute("$UPDATED_ALREADY$"));
		assertEquals("5", installer.getVariable("INSTALLED_UPDATE_LEVEL"));
		assertEquals("cfusion", VariableFacade.getInstance().substitute("$INSTANCE_LIST$"));
	}

	@Test
	void serviceStopCheckOnWindowsProbesForAdminRights() throws Exception {
		// here sc, whoami.exe and reg.exe cannot be started: both probes read "", so not an admin
		installer.defineVariable("IS_WINDOWS", "true");
		install("com.adobe.ia.action.ServiceStopCheck");
		assertEquals("false", installer.getVariable("IS_ADMIN"));
	}

	/** At uninstall only the instances $INSTANCE_LIST$ names are kept, not one whose name is part of a named one. */
	@Test
	void validUninstallsKeepsOnlyTheSelectedInstances() throws Exception {
		installer.defineVariable("UPDATES_XML", write(dir.resolve("hf-updates/updates.xml"), "<updates>" + item("hf5", 5, 500) + "</updates>").toString());
		installer.defineVariable("HOTFIX_NAME", "hf5");
		installer.defineVariable("SERVER_INST_XML", write(dir.resolve("instances.xml"), "<servers><server><name>cfusion</name><directory>"
				+ dir + "</directory></server><server><name>cfusion2</name><directory>" + dir + "</directory></server></servers>").toString());
		installer.defineVariable("INSTANCE_LIST", "cfusion2");

		new ValidUninstalls().uninstall(new UninstallerProxy(new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(),
				new FlexeraSystemUtilAccessImpl(), null));

		assertEquals("cfusion2", VariableFacade.getInstance().substitute("$INSTANCE_LIST$"));
		assertEquals("cfusion2", VariableFacade.getInstance().substitute("$STARTSTOP_SERVER_LIST$"));
	}

	/** As CustomAction.installSelf: the class by name, the static proxy, install with a new proxy. */
	private void install(String className) throws Exception {
		CustomCodeAction.setInstallerProxy(new InstallerProxy(installer));
		CustomCodeAction action = (CustomCodeAction) Class.forName(className).getDeclaredConstructor().newInstance();
		action.install(new InstallerProxy(installer));
	}

	private static String item(String id, int level, int build) {
		return "<item><cfhf_id>" + id + "</cfhf_id><cfhf_updatelevel>" + level + "</cfhf_updatelevel><cfhf_buildnumber>"
				+ build + "</cfhf_buildnumber></item>";
	}

	private static Path write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text);
	}
}
