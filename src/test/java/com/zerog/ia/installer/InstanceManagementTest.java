package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.actions.Subuninstaller;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallScriptParser;
import unnamed.InstallerModeController;
import unnamed.InstanceManagementConsole;

/**
 * Instance management and run-time upgrade start behind the edition gate
 * (EditionFeatures.isFeatureEnabled(20) in LifeCycleManager, which stays off, so no installer run
 * reaches them): product P, whose project turns both on, is installed for real; then, in a JVM of
 * its own (main below), P's install script is loaded from P's installer jar as the runtime loads
 * it, and the code the gated branch runs for a console install is called with the user's answers
 * on the standard input.
 */
class InstanceManagementTest {
    private static final String PRODUCT = "84b9a821-b9e3-48cc-954e-f2284c8af9bf";

    @TempDir
    Path dir;
    private byte[] registry;
    private File jar;
    private Path first;

    /** P (a file, its uninstaller, a feature and an install set) installed silently into dir/first. */
    @BeforeEach
    void installP() throws Exception {
        registry = Installers.saveRegistry(Installers.REGISTRY);
        Path src = Files.createDirectories(dir.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "a");
        // instance management (any number of instances) and upgrade (by product code, any version) as a project of
        // this version sets them (the conversion of a project from before version 16 turns upgrading off)
        String project = Installers.project("    <property name=\"sourceScriptVersionMajor\">24</property>\n    <instanceDefinition><property name=\"enableInstanceManagement\">true</property>"
            + "<property name=\"instanceType\">2</property></instanceDefinition>\n"
            + "    <upgradeSettings><property name=\"enableUpgrade\">true</property><upgradeConfiguration/></upgradeSettings>\n", "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">" + src + "</property>\n"
            + "        <property name=\"sourceName\">a.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">a.txt</property>\n"
            + "      </piece>\n" + Installers.UNINSTALLER)
            .replace("4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12", PRODUCT)
            .replace("  </piece>\n</project>", "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f1\">\n"
                + "      <property name=\"bundleName\">Application</property>\n"
                + "      <installChild ref=\"1\"/><installChild ref=\"u0\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallSet\">\n"
                + "      <property name=\"installSetName\">Typical</property><installChild ref=\"f1\"/>\n"
                + "    </piece>\n  </piece>\n</project>");
        first = dir.resolve("first");
        jar = Installers.jar(dir, project);
        String out = Installers.install(dir, jar, first);
        assertTrue(Files.isRegularFile(first.resolve("uninstaller.jar")), out);
    }

    @AfterEach
    void restoreRegistry() throws Exception {
        Installers.restoreRegistry(Installers.REGISTRY, registry);
    }

    /** The instance is found with its uninstaller; "2" (modify), then the one instance offered, loads its uninstaller, whose folder the run goes on from. */
    @Test
    void aSecondInstallOffersToModifyTheFirst() throws Exception {
        String out = Installers.console(dir, dir, "2\n\n", testClasses(), getClass().getName(), "modify", jar.toString(), first.toString());
        assertTrue(out.contains("instances=[" + first + "]\n"), out);
        assertTrue(out.contains("uninstaller=" + first.resolve("Uninstall") + "\n"), out);
        assertTrue(out.contains("chosen=true uninstaller mode=true loaded=true\n"), out);
        assertTrue(out.contains("instance folder=" + first + "\n"), out);
    }

    /** "back" at the install-or-modify prompt goes on to the instance prompt, whose heading still shows. */
    @Test
    void backAtTheFirstPromptKeepsTheOutput() throws Exception {
        String out = Installers.console(dir, dir, "back\n\n", testClasses(), getClass().getName(), "modify", jar.toString(), first.toString());
        assertTrue(out.contains("The following instances of the product are installed:"), out);
        assertTrue(out.contains("chosen=true "), out);
    }

    /** Version 2 of P finds version 1 to upgrade; "1" (upgrade it) installs into its folder with its choices, its uninstaller queued and run. */
    @Test
    void version2UpgradesTheInstalledVersion1() throws Exception {
        String out = Installers.console(dir, dir, "1\n", testClasses(), getClass().getName(), "upgrade", jar.toString(), first.toString());
        assertTrue(out.contains("1- Upgrade an installed instance: 1.0.0.0 || " + first + "\n"), out);
        assertTrue(out.contains("upgrading=true USER_INSTALL_DIR=" + first + " CHOSEN_INSTALL_SET=Typical\n"), out);
        // queued last in the pre-install actions: a silent run of the first install's uninstaller, told it is part of an upgrade
        assertTrue(out.matches("(?s).*\nuninstall first=.*\"" + java.util.regex.Pattern.quote(first.resolve("uninstaller.jar").toString()) + "\" .*-i silent -Duninstall\\.part\\.of\\.upgrade=true\n.*"), out);
        // run as the runtime runs it: version 1's files and uninstaller are gone
        assertTrue(out.contains("uninstalled: level=94 exit code=0\n"), out);
        assertTrue(!Files.exists(first.resolve("a.txt")) && !Files.exists(first.resolve("uninstaller.jar")), out);
    }

    /** The folder this class was compiled to, for the class path of the second run. */
    private static String testClasses() throws Exception {
        return Path.of(InstanceManagementTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    /** The second run: "modify" or "upgrade", P's installer jar, the first install's folder. */
    public static void main(String[] args) throws Exception {
        Installer installer;
        try (ZipFile zip = new ZipFile(args[1])) {
            installer = InstallScriptParser.parse(zip.getInputStream(zip.getEntry("InstallScript.iap_xml")), null);
        }
        ZGUtil.setRunningPure(true); // as unnamed.install starts a Java installer
        InstallerModeController.setUiMode("console");
        LifeCycleManager.getInstaller().setInstaller(installer);
        // each run only where the project's settings turn it on, as in the gated branch
        if (args[0].equals("modify") && installer.getInstanceDefinition().isEnableInstanceManagement()) {
            InstanceDetector detector = InstanceDetector.getInstance();
            detector.setIDefinition(installer.getInstanceDefinition());
            Vector instances = detector.getAlreadyInstalledInstanceNamesVector(installer);
            System.out.println("instances=" + instances);
            System.out.println("uninstaller=" + detector.getUninstallerLocation(installer, args[2]));
            boolean chosen = InstanceManagementConsole.chooseInstallOrModify(installer, instances);
            System.out.println("chosen=" + chosen + " uninstaller mode=" + InstallerModeController.isUninstaller()
                + " loaded=" + InstallerModeController.isRunningFromUninstallerDirectory());
            // where the run, now the instance's maintenance run, reads the instance's variables (loadInstallVariables)
            System.out.println("instance folder=" + Uninstaller.getInstance().getUninstallerJarDirectory());
        } else if (args[0].equals("upgrade") && installer.getUpgradeSettings().getEnableUpgrade()) {
            installer.getInstallerInfoData().setProductVersionMajor(2);
            RunTimeUpgradeManager manager = RunTimeUpgradeManager.getInstance();
            manager.initializeUpgradeRun(installer);
            VariableManager variables = VariableManager.getInstance();
            System.out.println("upgrading=" + manager.isRunningInUpgradeMode() + " USER_INSTALL_DIR=" + variables.substitute("$USER_INSTALL_DIR$")
                + " CHOSEN_INSTALL_SET=" + variables.substitute("$CHOSEN_INSTALL_SET$"));
            for (Object action : installer.getPreInstallActions()) {
                if (action instanceof Subuninstaller) {
                    String command = ((Subuninstaller) action).buildCommandLine();
                    System.out.println("uninstall first=" + command);
                    IAStatus status = ((Subuninstaller) action).installSelf(); // as AAMgrBase.installAction runs it
                    System.out.println("uninstalled: level=" + status.getSuccessLevel() + " exit code=" + variables.substitute(RunTimeUpgradeManager.UPGRADE_PROCESS_EXIT_CODE_VARIABLE));
                }
            }
        }
        System.exit(0);
    }
}
