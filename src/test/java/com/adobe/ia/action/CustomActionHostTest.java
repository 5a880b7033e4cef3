package com.adobe.ia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.resources.CustomActionResource;
import com.zerog.ia.installer.util.VariableFacade;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ProjectXmlLoader;

/**
 * A project that names the three actions as custom code, loaded by the project reader; its
 * post-install actions and its component run as the runtime runs them, and the uninstall goes
 * through the record CustomAction left.
 */
class CustomActionHostTest {

	@TempDir
	Path dir;

	@Test
	void projectRunsItsCustomCodeOnInstallAndUninstall() throws Exception {
		for (String name : new String[] {"UPDABLE_INSTANCES", "INSTANCE_LIST", "UNINSTALL_ALLOWED", "IS_ADMIN"}) {
			VariableFacade.getInstance().removeVariable(name);
		}
		write(dir.resolve("config/instances.xml"), "<servers><server><name>cfusion</name><directory>" + dir.resolve("cfusion")
				+ "</directory></server><server><name>cf2</name><directory>" + dir.resolve("cf2") + "</directory></server></servers>");
		Path updates = write(dir.resolve("cfusion/hf-updates/updates.xml"), "<updates>" + item("hf1", 1) + item("hf2", 2) + "</updates>");
		Path project = write(dir.resolve("custom.iap_xml"), "<project version=\"1\">\n"
				+ "<piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n"
				+ var("SERVER_INST_XML", dir.resolve("config/instances.xml")) + var("UPDATES_XML", updates)
				+ var("HF_UPDATES_XML", "hf-updates/updates.xml") + var("HOTFIX_UPDATELEVEL", "1") + var("BUILD_NUMBER", "100")
				+ var("J2EE_CONST", "J2EE") + var("INSTALLER_TYPE_1", "SERVER") + var("INSTANCE_LIST", "All")
				+ var("IS_WINDOWS", "false") + var("HOTFIX_NAME", "hf1")
				+ "<postInstall>" + action("UpdatableInstances") + action("ServiceStopCheck") + "</postInstall>\n"
				+ "<piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"1\"><property name=\"componentName\">core</property>"
				+ action("ValidUninstalls") + "</piece>\n"
				+ "</piece></project>\n");

		Installer installer = ProjectXmlLoader.loadProject(project.toFile());
		installer.install();
		for (Object action : installer.getPostInstallActions()) {
			((Action) action).install();
		}
		assertEquals("cf2", installer.getVariable("UPDABLE_INSTANCES"));
		assertEquals("cf2", installer.getVariable("INSTANCE_LIST"));
		assertEquals(null, installer.getVariable("IS_ADMIN"));

		CustomAction validUninstalls = (CustomAction) ((InstallComponent) installer.getVisualChildren().nextElement())
				.getVisualChildren().nextElement();
		CustomActionResource record = (CustomActionResource) validUninstalls.getActionResources().get(0);
		assertEquals("customcode", record.getType());
		new CustomAction().uninstall(record.getArguments());
		assertEquals("false", VariableFacade.getInstance().substitute("$UNINSTALL_ALLOWED$"));
		assertEquals("cf2", installer.getVariable("STARTSTOP_SERVER_LIST"));
	}

	private String action(String className) {
		return "<piece class=\"com.zerog.ia.installer.actions.CustomAction\">"
				+ "<property name=\"resourcePath\">" + dir + "</property><property name=\"resourceName\">custom.jar</property>"
				+ "<property name=\"clientClassFullName\">com.adobe.ia.action." + className + "</property></piece>\n";
	}

	private static String var(String name, Object value) {
		return "<variable name=\"" + name + "\">" + value + "</variable>\n";
	}

	private static String item(String id, int level) {
		return "<item><cfhf_id>" + id + "</cfhf_id><cfhf_updatelevel>" + level + "</cfhf_updatelevel><cfhf_buildnumber>"
				+ (level * 100) + "</cfhf_buildnumber></item>";
	}

	private static Path write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text);
	}
}
