package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.installpanels.MaintModePanel;

import unnamed.InstallFrame;

/**
 * Maintenance mode: a project that enables it (its maintModeConfigs) is built by the command-line
 * builder and installed silently; the installed uninstaller adds a feature with -add, and with
 * -repair puts deleted files of the installed and added features back from the media the install
 * kept, and still uninstalls it all; with repair turned off, -repair ends with its message and
 * exit code 6003. In the GUI, the uninstaller shows the maintenance panel, and Repair chosen there
 * puts a deleted file back.
 */
class MaintenanceModeTest {

    @Test
    void repairPutsBackDeletedFilesOfTheInstalledAndAddedFeatures(@TempDir Path dir) throws Exception {
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        // under the project's folder and the folder the installer runs in: the uninstaller's script
        // keeps the name the build packed the sources by
        Path src = Files.createDirectories(dir.resolve("build/src"));
        Files.writeString(src.resolve("a.txt"), "a");
        Files.writeString(src.resolve("b.txt"), "b");
        String project = project(src, true);
        Path target = dir.resolve("app");
        try {
            String out = Installers.install(dir, Installers.jar(dir, project), target);
            assertTrue(Files.isRegularFile(target.resolve("a.txt")), out);
            assertFalse(Files.exists(target.resolve("b.txt")), out);
            // run as its launcher's class path has it: the uninstaller and, for add and repair, the kept media
            String classPath = target.resolve("uninstaller.jar") + java.io.File.pathSeparator + target.resolve("InstData/Resource1.zip");
            out = Installers.run(dir, target, classPath, "com.zerog.ia.installer.Main", "-u", "-add", "-i", "silent", "-DCHOSEN_INSTALL_SET=Full");
            assertTrue(Files.isRegularFile(target.resolve("b.txt")), out);
            // the repair takes the files from the media the install kept (InstData/Resource1.zip), not from the build's source;
            // the added feature is among the installed ones the add saved (CHOSEN_INSTALL_FEATURE_LIST)
            for (String name : new String[] {"a.txt", "b.txt"}) {
                Files.delete(src.resolve(name));
                Files.delete(target.resolve(name));
            }
            out = Installers.run(dir, target, classPath, "com.zerog.ia.installer.Main", "-u", "-repair", "-i", "silent");
            assertEquals("a", Files.readString(target.resolve("a.txt")), out);
            assertEquals("b", Files.readString(target.resolve("b.txt")), out);
            // the repaired install is still removed by its uninstaller
            out = Installers.uninstall(dir, target);
            assertFalse(Files.exists(target.resolve("a.txt")), out);
            assertFalse(Files.exists(target.resolve("b.txt")), out);
            assertFalse(Files.exists(target.resolve("uninstaller.jar")), out);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }

    @Test
    void aDisabledRepairEndsWithItsMessageAndCode(@TempDir Path dir) throws Exception {
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        Path src = Files.createDirectories(dir.resolve("build/src"));
        Files.writeString(src.resolve("a.txt"), "a");
        Path target = dir.resolve("app");
        try {
            Installers.install(dir, Installers.jar(dir, project(src, false)), target);
            String out = Installers.run(dir, target, target.resolve("uninstaller.jar").toString(),
                "com.zerog.ia.installer.Main", "-u", "-repair", "-i", "silent");
            // showMaintConsoleSupportError: its message block, then exit 6003 (the low byte on Unix)
            assertEquals(6003 & 0xFF, Installers.exitCode, out);
            assertFalse(out.substring(out.lastIndexOf("=====")).contains("Exception"), out);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }

    @Test
    void repairChosenOnTheGuiUninstallersPanelPutsBackADeletedFile(@TempDir Path dir) throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        Path src = Files.createDirectories(dir.resolve("build/src"));
        Files.writeString(src.resolve("a.txt"), "a");
        Files.writeString(src.resolve("b.txt"), "b");
        Path target = dir.resolve("app");
        try {
            // with the target system, which the designer puts in every project: the wizard installs only where a host has content
            String project = project(src, true).replace("    <maintModeConfigs>", "    <piece class=\"com.zerog.ia.installer.hosts.OSHost\" id=\"5\"/>\n    <maintModeConfigs>");
            String out = Installers.install(dir, Installers.jar(dir, project), target);
            assertTrue(Files.isRegularFile(target.resolve("a.txt")), out);
            Files.delete(target.resolve("a.txt"));
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            ProcessBuilder pb = new ProcessBuilder(java, "--add-opens", "java.base/jdk.internal.loader=ALL-UNNAMED",
                "-Drelaunched=true", "-Duser.home=" + dir, "-cp", target.resolve("uninstaller.jar") + File.pathSeparator
                    + target.resolve("InstData/Resource1.zip") + File.pathSeparator + System.getProperty("java.class.path"),
                Driver.class.getName(), "-u", "-i", "swing");
            pb.directory(target.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("gui.txt").toFile());
            Process process = pb.start();
            boolean ended = process.waitFor(150, TimeUnit.SECONDS);
            if (!ended) {
                process.destroyForcibly();
            }
            out = Files.readString(dir.resolve("gui.txt"));
            assertTrue(ended && process.exitValue() == 0 && out.contains("DRIVER: chose Re&pair"), out);
            assertTrue(Files.isRegularFile(target.resolve("a.txt")), out);
            assertEquals("a", Files.readString(target.resolve("a.txt")), out);
            assertTrue(Files.isRegularFile(target.resolve("uninstaller.jar")), out);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }

    /** An option whose image is missing still gets its radio button, so the panel is built. */
    @Test
    void thePanelIsBuiltWhenAnOptionsImageIsMissing() {
        Installer installer = new Installer();
        installer.getMaintModeConfigs().getRuntimePanelSettings().setAddImageName("missing.png");
        MaintModePanel panel = new MaintModePanel(new MaintModeAction(installer));
        panel.preparePanelProxy();
        assertTrue(panel.setupUIProxy(null));
    }

    /**
     * Starts the uninstaller as its launcher does and works it like a user (as GuiInstallTest.Driver):
     * on the maintenance panel picks Repair (RDOBTN_3) and presses Next, then Next on each later
     * panel; the uninstaller must exit by itself.
     */
    public static final class Driver {
        public static void main(String[] args) throws Exception {
            new Thread(() -> {
                try {
                    Main.main(args);
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.exit(4);
                }
            }, "uninstaller").start();
            String last = "no frame";
            for (int i = 0; i < 240; i++) {
                Thread.sleep(500);
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof InstallFrame && f.isShowing() && !((InstallFrame) f).getTitleText().trim().equals(last)) {
                        InstallFrame frame = (InstallFrame) f;
                        last = frame.getTitleText().trim();
                        Thread.sleep(1000);
                        if (last.equals("Maintenance Mode")) {
                            AbstractButton repair = find(frame, "RDOBTN_3");
                            SwingUtilities.invokeAndWait(() -> repair.doClick());
                            System.out.println("DRIVER: chose " + repair.getClientProperty("IARDOBTN_TITLE"));
                        }
                        SwingUtilities.invokeAndWait(() -> frame.getNavigationPanel().getNextButton().doClick());
                    }
                }
            }
            System.out.println("DRIVER: stuck at " + last);
            System.exit(3);
        }

        /** The showing button of the component id in c. */
        private static AbstractButton find(Component c, String id) {
            if (c instanceof AbstractButton && c.isShowing() && id.equals(c.getName())) {
                return (AbstractButton) c;
            }
            for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
                AbstractButton found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    /**
     * A project with maintenance mode (add on, repair on or off): the Typical set's feature installs a.txt
     * from src and the uninstaller, the Full set adds a feature that installs b.txt.
     */
    private static String project(Path src, boolean repair) {
        return Installers.project("    <maintModeConfigs>\n"
            + "      <property name=\"maintModeSupportEnabled\">true</property>\n"
            + "      <property name=\"addFeaturesEnabled\">true</property>\n"
            + "      <property name=\"repairInstallsEnabled\">" + repair + "</property>\n"
            + "    </maintModeConfigs>\n",
            "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">" + src + "</property>\n"
            + "        <property name=\"sourceName\">a.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">a.txt</property>\n"
            + "      </piece>\n" + Installers.UNINSTALLER)
            .replace("  </piece>\n</project>", "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"2\">\n"
                + "      <property name=\"componentName\">Extra</property>\n"
                + "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
                + "        <property name=\"sourcePath\">" + src + "</property>\n"
                + "        <property name=\"sourceName\">b.txt</property>\n"
                + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
                + "        <property name=\"destinationName\">b.txt</property>\n"
                + "      </piece>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f1\">\n"
                + "      <property name=\"bundleName\">Application</property>\n"
                + "      <property name=\"shortName\">app</property>\n"
                + "      <installChild ref=\"1\"/>\n"
                + "      <installChild ref=\"u0\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallSet\">\n"
                + "      <property name=\"installSetName\">Typical</property>\n"
                + "      <installChild ref=\"f1\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f2\">\n"
                + "      <property name=\"bundleName\">Extras</property>\n"
                + "      <property name=\"shortName\">extra</property>\n"
                + "      <installChild ref=\"2\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallSet\">\n"
                + "      <property name=\"installSetName\">Full</property>\n"
                + "      <installChild ref=\"f1\"/>\n"
                + "      <installChild ref=\"f2\"/>\n"
                + "    </piece>\n  </piece>\n</project>");
    }
}
