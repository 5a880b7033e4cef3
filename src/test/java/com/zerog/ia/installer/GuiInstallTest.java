package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallFrame;

/**
 * Runs a built installer in the GUI (unnamed.install -i swing, in its own JVM on the display CI
 * gives) and goes through its wizard with the frame's own controls: introduction, licence (accept),
 * install folder (an empty one refused, then one typed), install set, its features, summary, the install, Done.
 * The project's file must end up in the folder typed, and the uninstaller it wrote, run in the GUI,
 * must remove it again.
 */
class GuiInstallTest {

    @Test
    void wizardInstallsIntoTheChosenFolderAndTheUninstallerRemovesIt(@TempDir Path dir) throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        Path target = dir.resolve("target");
        File jar = installerJar(dir, Installers.UNINSTALLER);
        // the install registers the product in the system registry; what it held before is put back
        File registry = Installers.REGISTRY;
        byte[] before = Installers.saveRegistry(registry);
        try {
            // the runtime classes every built installer carries, which the uninstaller is made of
            String classes = new File("target/resource/IAClasses.zip").getAbsolutePath();
            String out = run(dir, dir, classes + File.pathSeparator + jar, "install=" + target, "-i", "swing");
            // an empty folder is refused with the console's message, and the wizard stays on the panel
            assertTrue(out.contains(Driver.REFUSED + "That is not a folder that can be installed to."), out);
            assertTrue(out.contains("Install Folder:\n    " + target), out);
            assertTrue(out.contains("Install Set:\n    Minimal"), out);
            assertEquals("hello", Files.readString(target.resolve("readme.txt")), out);
            assertEquals("Minimal", Installers.variables(target).getProperty("CHOSEN_INSTALL_SET"), out);
            assertEquals("Application", Installers.variables(target).getProperty("CHOSEN_INSTALL_FEATURE_LIST"), out);

            out = run(dir, target, target.resolve("uninstaller.jar").toString(), "uninstall", "-u", "-i", "swing");
            assertFalse(Files.exists(target.resolve("readme.txt")), out);
            assertFalse(Files.exists(target.resolve("uninstaller.jar")), out);
        } finally {
            Installers.restoreRegistry(registry, before);
        }
    }

    /** The response file that names the install folder. */
    private static Path response(Path dir, Path target) throws Exception {
        Path response = dir.resolve("installer.properties");
        Files.writeString(response, "USER_INSTALL_DIR=" + target.toString().replace("\\", "\\\\") + "\n");
        return response;
    }

    /** The installer the command-line builder makes of a one-file project with the wizard's panels and two install sets; componentExtra goes into its component. */
    private static File installerJar(Path dir, String componentExtra) throws Exception {
        Path source = Files.createDirectories(dir.resolve("payload"));
        Files.writeString(source.resolve("readme.txt"), "hello");
        String script = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<project version=\"1\">\n"
            + "  <piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n"
            + "    <property name=\"installerName\">Gui Sample</property>\n"
            + "    <info><property name=\"productName\">GuiSample</property>"
            + "<property name=\"productID\">6d1e2f30-4b5c-4d6e-8f70-8192a3b4c5d6</property></info>\n"
            + "    <variable name=\"PRODUCT_NAME\">GuiSample</variable>\n"
            + "    <preInstall>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.IntroAction\" id=\"12\"/>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.LicenseAgrAction\" id=\"10\">\n"
            + "        <property name=\"plainText\">true</property>\n"
            + "      </piece>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallDirAction\" id=\"13\"/>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.ChooseInstallSetAction\" id=\"14\"/>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.CustomizeBundles\" id=\"18\"/>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallSummary\" id=\"15\"/>\n"
            + "    </preInstall>\n"
            + "    <postInstall>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallFinishAction\" id=\"11\"/>\n"
            + "    </postInstall>\n"
            + "    <preUninstall><piece class=\"com.zerog.ia.installer.actions.UninstallIntroAction\" id=\"16\"/></preUninstall>\n"
            + "    <postUninstall><piece class=\"com.zerog.ia.installer.actions.UninstallCompleteAction\" id=\"17\"/></postUninstall>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallSet\" id=\"20\"><property name=\"installSetName\">Typical</property></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallSet\" id=\"21\"><property name=\"installSetName\">Minimal</property><installChild ref=\"22\"/></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"22\"><property name=\"bundleName\">Application</property><installChild ref=\"1\"/><installChild ref=\"u0\"/></piece>\n"
            // the target system, which the designer puts in every project
            + "    <piece class=\"com.zerog.ia.installer.hosts.OSHost\" id=\"5\"/>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"1\">\n"
            + "      <property name=\"componentName\">Core</property>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"2\">\n"
            + "        <property name=\"sourcePath\">" + source + "</property>\n"
            + "        <property name=\"sourceName\">readme.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">readme.txt</property>\n"
            + "      </piece>\n"
            + "    </piece>\n"
            // the uninstaller's component, as the designer places it and the builder wants it
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"u0\">\n"
            + "      <property name=\"componentName\">Uninstall</property>\n"
            + "      <property name=\"shortName\">Uninstall_ZG-IA</property>\n"
            + componentExtra
            + "    </piece>\n"
            + "  </piece>\n"
            + "</project>\n";
        return Installers.jar(dir, script);
    }

    /**
     * Runs the Driver (mode: install=FOLDER, uninstall or cancel) in its own JVM in the folder cwd, with
     * classPathFirst before the test's class path; asserts it ended with the exit code the mode
     * expects and returns its output.
     */
    private static String run(Path dir, Path cwd, String classPathFirst, String mode, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // on Java 9 and later the installer adds its resource archives to the class loader, which
        // needs this package opened (the launcher passes the same option)
        ProcessBuilder pb = new ProcessBuilder(java, "--add-opens", "java.base/jdk.internal.loader=ALL-UNNAMED",
            "-Drelaunched=true", "-Duser.home=" + dir, "-Ddriver.mode=" + mode,
            "-cp", classPathFirst + File.pathSeparator + System.getProperty("java.class.path"),
            Driver.class.getName());
        pb.command().addAll(Arrays.asList(args));
        pb.directory(cwd.toFile());
        pb.redirectErrorStream(true);
        pb.redirectOutput(dir.resolve("out.txt").toFile());
        Process process = pb.start();
        boolean ended = process.waitFor(150, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        String out = Files.readString(dir.resolve("out.txt"));
        assertTrue(ended, "installer did not finish\n" + out);
        assertFalse(out.contains(Driver.STUCK), out);
        // a cancelled install ends with the installer's exit code 1
        assertEquals(mode.equals("cancel") ? 1 : 0, process.exitValue(), out);
        return out;
    }

    @Test
    void cancelAsksAndQuitsWithoutInstalling(@TempDir Path dir) throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        Path target = dir.resolve("target");
        String out = run(dir, dir, installerJar(dir, "").toString(), "cancel", "-i", "swing", "-f", response(dir, target).toString());
        assertTrue(out.contains(Driver.ASKED), out);
        assertFalse(Files.exists(target.resolve("readme.txt")), out);
    }

    /**
     * Starts the installer as its launcher does and works its wizard like a user: waits for each
     * panel by the frame's title and presses the frame's own controls.
     */
    public static final class Driver {
        static final String STUCK = "DRIVER: wizard stuck at ";
        static final String ASKED = "DRIVER: the installer asked whether to quit";
        static final String REFUSED = "DRIVER: refused: ";

        public static void main(String[] args) throws Exception {
            String mode = System.getProperty("driver.mode", "install");
            Thread installer = new Thread(() -> {
                try {
                    if (mode.equals("uninstall")) {
                        Main.main(args);
                    } else {
                        unnamed.install.main(args);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.exit(4);
                }
            }, "installer");
            installer.start();
            if (mode.equals("uninstall")) {
                clickNext(awaitPanel("Uninstall GuiSample"));
                clickNext(awaitPanel("Uninstall Complete"));
                awaitExit("Done");
            }
            InstallFrame frame = awaitPanel("Introduction");
            if (mode.equals("cancel")) {
                cancel(frame);
            }
            clickNext(frame);
            awaitPanel("License Agreement");
            boolean[] nextEnabled = new boolean[1];
            SwingUtilities.invokeAndWait(() -> nextEnabled[0] = frame.getNavigationPanel().getNextButton().isEnabled());
            if (nextEnabled[0]) {
                System.out.println(STUCK + "License Agreement: Next is enabled before the licence is accepted");
                System.exit(3);
            }
            SwingUtilities.invokeAndWait(() -> find(frame, JCheckBox.class).doClick());
            clickNext(frame);

            awaitPanel("Choose Install Folder");
            JTextField folder = find(frame, JTextField.class);
            SwingUtilities.invokeAndWait(() -> folder.setText(""));
            // Next on an empty folder brings up a modal message: it is pressed without waiting
            SwingUtilities.invokeLater(() -> frame.getNavigationPanel().getNextButton().doClick());
            Dialog refusal = awaitDialog();
            System.out.println(REFUSED + find(refusal, JTextArea.class).getText());
            SwingUtilities.invokeAndWait(() -> {
                for (JButton button : findAll(refusal, JButton.class)) {
                    if (button.getText().equals("OK")) {
                        button.doClick();
                    }
                }
            });
            awaitPanel("Choose Install Folder");
            SwingUtilities.invokeAndWait(() -> folder.setText(mode.substring(mode.indexOf('=') + 1)));
            clickNext(frame);

            awaitPanel("Choose Install Set");
            SwingUtilities.invokeAndWait(() -> {
                for (JRadioButton set : findAll(frame, JRadioButton.class)) {
                    if (set.getText().equals("Minimal")) {
                        set.doClick();
                    }
                }
            });
            clickNext(frame);
            clickNext(awaitPanel("Choose Product Features"));

            awaitPanel("Pre-Installation Summary");
            String[] summary = new String[1];
            SwingUtilities.invokeAndWait(() -> summary[0] = find(frame, JTextArea.class).getText());
            System.out.println("DRIVER: summary: " + summary[0]);
            clickNext(frame);
            // the progress panel runs the install and moves on by itself
            awaitPanel("Install Complete");
            clickNext(frame);
            awaitExit("Done");
        }

        /** The installer exits on Done; a wizard that stays open fails the test. */
        private static void awaitExit(String after) throws InterruptedException {
            Thread.sleep(60000);
            System.out.println(STUCK + after);
            System.exit(3);
        }

        /** The modal dialog the installer shows over its frame. */
        private static Dialog awaitDialog() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
                        Thread.sleep(300);
                        return (Dialog) w;
                    }
                }
                Thread.sleep(200);
            }
            System.out.println(STUCK + "no dialog came up");
            System.exit(3);
            return null;
        }

        // The frame is looked up among the open windows, not through AAMgr: touching the
        // installer's classes from this thread while the installer initializes them would race.
        private static InstallFrame awaitPanel(String title) throws InterruptedException {
            long end = System.currentTimeMillis() + 60000;
            String seen = "no frame";
            while (System.currentTimeMillis() < end) {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof InstallFrame && f.isShowing()) {
                        InstallFrame frame = (InstallFrame) f;
                        seen = frame.getTitleText();
                        if (title.equals(seen.trim())) {
                            Thread.sleep(500);
                            return frame;
                        }
                    }
                }
                Thread.sleep(200);
            }
            System.out.println(STUCK + seen + " (waiting for " + title + ")");
            System.exit(3);
            return null;
        }

        /** Presses Cancel, answers Yes to the question that comes up; the installer must then quit. */
        private static void cancel(InstallFrame frame) throws Exception {
            SwingUtilities.invokeLater(() -> frame.getNavigationPanel().getExitButton().doClick());
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    javax.swing.JOptionPane pane = w instanceof java.awt.Dialog && w.isShowing() ? find(w, javax.swing.JOptionPane.class) : null;
                    if (pane != null) {
                        System.out.println(ASKED + ": " + pane.getMessage());
                        SwingUtilities.invokeLater(() -> pane.setValue(javax.swing.JOptionPane.YES_OPTION));
                        Thread.sleep(60000);
                        System.out.println(STUCK + "the quit question (still running after Yes)");
                        System.exit(3);
                    }
                }
                Thread.sleep(200);
            }
            System.out.println(STUCK + "Cancel (no question came up)");
            System.exit(3);
        }

        private static void clickNext(InstallFrame frame) throws Exception {
            SwingUtilities.invokeAndWait(() -> frame.getNavigationPanel().getNextButton().doClick());
        }

        /** The first showing component of the type in c (the wizard keeps every panel as a card). */
        private static <T> T find(Component c, Class<T> type) {
            List<T> found = findAll(c, type);
            return found.isEmpty() ? null : found.get(0);
        }

        private static <T> List<T> findAll(Component c, Class<T> type) {
            List<T> found = new ArrayList<T>();
            if (type.isInstance(c) && c.isShowing()) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                for (Component child : ((Container) c).getComponents()) {
                    found.addAll(findAll(child, type));
                }
            }
            return found;
        }
    }
}
