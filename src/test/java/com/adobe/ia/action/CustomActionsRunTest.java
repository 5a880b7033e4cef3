package com.adobe.ia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.utils.Executes;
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
 * The three custom actions of 005, loaded by name and run over an installer's variables the way
 * CustomAction runs them (installSelf and runUninstall); CustomAction itself waits for AAMgr,
 * IAStatusLog and ZGUtil (CustomActionHostTest goes through it once they build).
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
	void updatableInstancesListsTheInstancesBelowThisUpdate() throws Exception {
		// a has no updates.xml, b has this update already, c is at level 3; r is remote
		installer.defineVariable("SERVER_INST_XML", instances("a", "b", "c").toString());
		updates("b", item("hf1", 1, 100), item("hf5", 5, 500));
		updates("c", item("hf1", 1, 100), item("hf3", 3, 300), item("hf2", 2, 200));
		installer.defineVariable("INSTANCE_LIST", "All");

		install("com.adobe.ia.action.UpdatableInstances");

		assertEquals("a,c", installer.getVariable("UPDABLE_INSTANCES"));
		assertEquals("a,c", VariableFacade.getInstance().substitute("$INSTANCE_LIST$"));
		assertEquals("3", installer.getVariable("INSTALLED_UPDATE_LEVEL"));
		assertEquals("", VariableFacade.getInstance().substitute("$UPDATED_ALREADY$"));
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
	void validUninstallsRefusesUnderAHigherUpdate() throws Exception {
		installer.defineVariable("SERVER_INST_XML", instances("cfusion", "cf2", "cf3").toString());
		installer.defineVariable("UPDATES_XML", updates("cfusion", item("hf1", 1, 100), item("hf2", 2, 200), item("hf3", 3, 300)).toString());
		installer.defineVariable("INSTANCE_LIST", "cf3,gone,cfusion");
		installer.defineVariable("UNINSTALL_ALLOWED", "true");

		installer.defineVariable("HOTFIX_NAME", "hf3");
		uninstall("com.adobe.ia.action.ValidUninstalls");
		assertEquals("true", VariableFacade.getInstance().substitute("$UNINSTALL_ALLOWED$"));
		assertEquals("cfusion,cf3", installer.getVariable("INSTANCE_LIST"));
		assertEquals("cfusion,cf3", installer.getVariable("STARTSTOP_SERVER_LIST"));

		installer.defineVariable("HOTFIX_NAME", "hf2");
		uninstall("com.adobe.ia.action.ValidUninstalls");
		assertEquals("false", VariableFacade.getInstance().substitute("$UNINSTALL_ALLOWED$"));
	}

	@Test
	void serviceStopCheckActsOnlyOnWindows() throws Exception {
		installer.defineVariable("IS_WINDOWS", "false");
		install("com.adobe.ia.action.ServiceStopCheck");
		assertEquals(null, installer.getVariable("IS_ADMIN"));

		// here sc, whoami.exe and reg.exe cannot be started: both probes read "", so not an admin
		installer.defineVariable("IS_WINDOWS", "true");
		install("com.adobe.ia.action.ServiceStopCheck");
		assertEquals("false", installer.getVariable("IS_ADMIN"));
	}

	@Test
	void executesReturnsTheOutputOfTheCommand() {
		InstallerProxy proxy = new InstallerProxy(installer);
		assertEquals("S-1-5-32-544 found\n", Executes.exec("echo S-1-5-32-544 found", true, proxy));
		assertEquals("", Executes.exec("no-such-command-here /groups", true, proxy));
	}

	/** As CustomAction.installSelf: the class by name, the static proxy, install with a new proxy. */
	private void install(String className) throws Exception {
		CustomCodeAction.setInstallerProxy(new InstallerProxy(installer));
		CustomCodeAction action = (CustomCodeAction) Class.forName(className).getDeclaredConstructor().newInstance();
		action.install(new InstallerProxy(installer));
	}

	/** As CustomAction.runUninstall. */
	private void uninstall(String className) throws Exception {
		CustomCodeAction action = (CustomCodeAction) Class.forName(className).getDeclaredConstructor().newInstance();
		action.uninstall(new UninstallerProxy(new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(),
				new FlexeraSystemUtilAccessImpl(), () -> null));
	}

	/** instances.xml with a local instance under dir for each name, and a remote one "r". */
	private Path instances(String... names) throws Exception {
		StringBuilder xml = new StringBuilder("<servers>");
		for (String name : names) {
			xml.append("<server><name>").append(name).append("</name><directory>").append(dir.resolve(name))
					.append("</directory></server>");
		}
		xml.append("<server remote=\"true\"><name>r</name><directory>").append(dir.resolve("r")).append("</directory></server>");
		return write(dir.resolve("config/instances.xml"), xml.append("</servers>").toString());
	}

	private Path updates(String instance, String... items) throws Exception {
		return write(dir.resolve(instance).resolve("hf-updates/updates.xml"), "<updates>" + String.join("", items) + "</updates>");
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
