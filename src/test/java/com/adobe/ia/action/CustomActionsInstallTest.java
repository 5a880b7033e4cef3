package com.adobe.ia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adobe.utils.Executes;
import com.adobe.utils.InstanceList;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.Installers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 005's three actions named as custom code in a project: UpdatableInstances and ServiceStopCheck
 * run in the install (unnamed.install, silent, in its own JVM), ValidUninstalls in the uninstall
 * by the uninstaller the install wrote, on an instances file and per-instance updates.xml made here.
 */
class CustomActionsInstallTest {

	/** Writes, at uninstall, what ValidUninstalls left in the variables to $REPORT$ (its uninstall runs after ValidUninstalls'). */
	public static class Report extends CustomCodeAction {
		@Override
		public void install(InstallerProxy ip) {
		}

		@Override
		public void uninstall(UninstallerProxy up) throws InstallException {
			try {
				Files.writeString(Path.of(up.substitute("$REPORT$")),
						up.substitute("$UNINSTALL_ALLOWED$|$INSTANCE_LIST$|$STARTSTOP_SERVER_LIST$"));
			} catch (java.io.IOException e) {
				throw new InstallException(e.getMessage());
			}
		}

		@Override
		public String getInstallStatusMessage() {
			return "report";
		}

		@Override
		public String getUninstallStatusMessage() {
			return "report";
		}
	}

	@TempDir
	Path dir;

	@Test
	void installListsTheUpdatableInstancesAndUninstallChecksTheUpdateLevel() throws Exception {
		// the install registers the product: the registry is put back as it was
		byte[] before = Installers.saveRegistry(Installers.REGISTRY);
		try {
			installAndUninstallTwice();
		} finally {
			Installers.restoreRegistry(Installers.REGISTRY, before);
		}
	}

	private void installAndUninstallTwice() throws Exception {
		Installers.REGISTRY.delete();
		// a has no updates.xml, b has this update (level 5) already, c is at level 3; r is remote
		write(dir.resolve("config/instances.xml"), "<servers>" + server("a", "") + server("b", "") + server("c", "")
				+ server("r", " remote=\"true\"") + "</servers>");
		updates("b", item("hf1", 1), item("hf5", 5));
		updates("c", item("hf1", 1), item("hf3", 3), item("hf2", 2));
		File code = Installers.classJar(dir.resolve("custom.jar"), UpdatableInstances.class, ServiceStopCheck.class,
				ValidUninstalls.class, Executes.class, InstanceList.class, Report.class);

		// the product's own update level is below c's: the uninstall is refused
		Properties variables = installAndUninstall("first", code, "hf2");
		assertEquals("a,c", variables.getProperty("UPDABLE_INSTANCES"));
		assertEquals("a,c", variables.getProperty("INSTANCE_LIST"));
		assertEquals("3", variables.getProperty("INSTALLED_UPDATE_LEVEL"));
		assertEquals("", variables.getProperty("UPDATED_ALREADY", ""));
		// not on Windows: ServiceStopCheck does nothing
		assertNull(variables.getProperty("IS_ADMIN"));
		assertEquals("false|a,c|a,c", Files.readString(dir.resolve("first/report.txt")));

		// the highest level: the uninstall stays allowed
		installAndUninstall("second", code, "hf3");
		assertEquals("true|a,c|a,c", Files.readString(dir.resolve("second/report.txt")));
	}

	/** Installs the project into run/home and uninstalls it; the variables the install ended with. */
	private Properties installAndUninstall(String run, File code, String hotfix) throws Exception {
		Path work = Files.createDirectories(dir.resolve(run));
		Path home = work.resolve("home");
		String head = var("SERVER_INST_XML", dir.resolve("config/instances.xml")) + var("UPDATES_XML", dir.resolve("c/hf-updates/updates.xml"))
				+ var("HF_UPDATES_XML", "hf-updates/updates.xml") + var("HOTFIX_UPDATELEVEL", "5") + var("BUILD_NUMBER", "500")
				+ var("J2EE_CONST", "J2EE") + var("INSTALLER_TYPE_1", "SERVER") + var("INSTANCE_LIST", "All")
				+ var("IS_WINDOWS", "false") + var("HOTFIX_NAME", hotfix) + var("UNINSTALL_ALLOWED", "true")
				+ var("REPORT", work.resolve("report.txt"))
				+ "    <postInstall>\n" + action(UpdatableInstances.class) + action(ServiceStopCheck.class) + "    </postInstall>\n";
		String body = action(Report.class) + action(ValidUninstalls.class) + Installers.UNINSTALLER;
		try {
			String out = Installers.install(work, Installers.jar(work, Installers.project(head, body), code), home);
			Properties variables = Installers.variables(home);
			out = Installers.uninstall(work, home);
			if (!Files.exists(work.resolve("report.txt"))) {
				throw new AssertionError("no report from the uninstall:\n" + out);
			}
			return variables;
		} finally {
			Installers.REGISTRY.delete();
		}
	}

	private static String action(Class<?> c) {
		return "      <piece class=\"com.zerog.ia.installer.actions.CustomAction\">"
				+ "<property name=\"clientClassFullName\">" + c.getName() + "</property></piece>\n";
	}

	private static String var(String name, Object value) {
		return "    <variable name=\"" + name + "\">" + value + "</variable>\n";
	}

	private String server(String name, String attributes) {
		return "<server" + attributes + "><name>" + name + "</name><directory>" + dir.resolve(name) + "</directory></server>";
	}

	private void updates(String instance, String... items) throws Exception {
		write(dir.resolve(instance).resolve("hf-updates/updates.xml"), "<updates>" + String.join("", items) + "</updates>");
	}

	private static String item(String id, int level) {
		return "<item><cfhf_id>" + id + "</cfhf_id><cfhf_updatelevel>" + level + "</cfhf_updatelevel><cfhf_buildnumber>"
				+ (level * 100) + "</cfhf_buildnumber></item>";
	}

	private static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}
}
