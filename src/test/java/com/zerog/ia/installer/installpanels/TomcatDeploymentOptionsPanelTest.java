package com.zerog.ia.installer.installpanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zerog.ia.installer.Installers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallFrame;

/**
 * A project whose pre-install holds TomcatDeploymentOptionsAction, built by the command-line
 * builder and installed in the GUI (as GuiInstallTest does): the installer carries the Tomcat
 * manager's Ant tasks, and what is typed into the action's panel ends up in the variables the
 * action names.
 */
class TomcatDeploymentOptionsPanelTest {

    @Test
    void panelSetsTheActionsVariablesAndTheInstallerCarriesTheDeployTasks(@TempDir Path dir) throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        String head = "    <preInstall><piece class=\"com.zerog.ia.installer.actions.TomcatDeploymentOptionsAction\" id=\"30\"/></preInstall>\n"
            + "    <postInstall><piece class=\"com.zerog.ia.installer.actions.InstallFinishAction\" id=\"11\"/></postInstall>\n"
            // the target system, which the designer puts in every project: the wizard installs only where a host has content
            + "    <piece class=\"com.zerog.ia.installer.hosts.OSHost\" id=\"5\"/>\n";
        File jar = Installers.jar(dir, Installers.project(head, Installers.UNINSTALLER));
        try (ZipFile zip = new ZipFile(jar)) {
            assertNotNull(zip.getEntry("org/apache/catalina/ant/DeployTask.class"), "catalina-ant (j2ee/tomcat_jars) not packed");
            assertNotNull(zip.getEntry("org/apache/tools/ant/Task.class"), "Ant (ant/required) not packed");
        }
        Path target = dir.resolve("target");
        Path response = dir.resolve("installer.properties");
        Files.writeString(response, "USER_INSTALL_DIR=" + target + "\n");
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        try {
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            ProcessBuilder pb = new ProcessBuilder(java, "--add-opens", "java.base/jdk.internal.loader=ALL-UNNAMED",
                "-Drelaunched=true", "-Duser.home=" + dir, "-cp", jar + File.pathSeparator + System.getProperty("java.class.path"),
                Driver.class.getName(), "-i", "swing", "-f", response.toString());
            pb.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile());
            Process process = pb.start();
            boolean ended = process.waitFor(150, TimeUnit.SECONDS);
            if (!ended) {
                process.destroyForcibly();
            }
            String out = Files.readString(dir.resolve("out.txt"));
            assertTrue(ended && process.exitValue() == 0, out);
            Properties variables = Installers.variables(target);
            assertEquals("remote", variables.getProperty("TOMCAT_DEPLOYMENT_OPTION"), out);
            assertEquals("127.0.0.1", variables.getProperty("TOMCAT_HOSTNAME"), out);
            assertEquals("8443", variables.getProperty("TOMCAT_PORT"), out);
            assertEquals("deployer", variables.getProperty("TOMCAT_USERNAME"), out);
            assertEquals("secret", variables.getProperty("TOMCAT_PASSWORD"), out);
            assertEquals("true", variables.getProperty("TOMCAT_SSL_CONNECTION_STATUS"), out);
            assertEquals("", variables.getProperty("TOMCAT_SERVER_PATH"), out);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }

    /** Runs the installer and, on the Tomcat panel, chooses the manager and types its settings. */
    public static final class Driver {
        public static void main(String[] args) throws Exception {
            Thread installer = new Thread(() -> {
                try {
                    unnamed.install.main(args);
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.exit(4);
                }
            }, "installer");
            installer.start();
            InstallFrame frame = awaitPanel("Tomcat Deployment Options");
            SwingUtilities.invokeAndWait(() -> {
                findAll(frame, JRadioButton.class).get(1).doClick();
                List<JTextField> fields = findAll(frame, JTextField.class);
                fields.get(1).setText("127.0.0.1");
                fields.get(2).setText("8443");
                fields.get(3).setText("deployer");
                fields.get(4).setText("secret");
                findAll(frame, JCheckBox.class).get(0).doClick();
                frame.getNavigationPanel().getNextButton().doClick();
            });
            InstallFrame done = awaitPanel("Install Complete");
            SwingUtilities.invokeAndWait(() -> done.getNavigationPanel().getNextButton().doClick());
            // the installer exits on Done
            Thread.sleep(60000);
            System.out.println("DRIVER: still running after Done");
            System.exit(3);
        }

        private static InstallFrame awaitPanel(String title) throws InterruptedException {
            String seen = "no frame";
            for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof InstallFrame && f.isShowing()) {
                        seen = ((InstallFrame) f).getTitleText();
                        if (title.equals(seen.trim())) {
                            Thread.sleep(500);
                            return (InstallFrame) f;
                        }
                    }
                }
            }
            System.out.println("DRIVER: wizard stuck at " + seen + " (waiting for " + title + ")");
            System.exit(3);
            return null;
        }

        /** The showing components of the type in c, in layout order. */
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
