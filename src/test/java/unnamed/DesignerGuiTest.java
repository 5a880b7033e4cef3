package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The design-time GUI from its start (unnamed.DesignerLauncher, in its own JVM on the display CI
 * gives), unlicensed: no licence is configured, so the designer runs as the code lets an
 * unlicensed user. A driver in the child JVM works the designer's own buttons and menus.
 */
class DesignerGuiTest {

    private static String run(Path dir, int expectedExit, String... args) throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> cmd = new ArrayList<>(List.of(java, "-Duser.home=" + dir,
            // the designer finds its resource folder as a class-path entry named "resource"
            "-cp", System.getProperty("java.class.path") + File.pathSeparator
                + new File("target/resource").getAbsolutePath(), Driver.class.getName()));
        cmd.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.directory(dir.toFile());
        pb.redirectErrorStream(true);
        pb.redirectOutput(dir.resolve("out.txt").toFile());
        Process process = pb.start();
        boolean ended = process.waitFor(150, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
            process.waitFor(10, TimeUnit.SECONDS);
        }
        String out = Files.readString(dir.resolve("out.txt"));
        assertTrue(ended, "designer did not finish\n" + out);
        assertTrue(!out.contains(Driver.STUCK), out);
        assertEquals(expectedExit, process.exitValue(), out);
        return out;
    }

    /** Without a licence the start shows the splash marked unlicensed; its Quit ends the designer. */
    @Test
    void unlicensedStartShowsTheSplashAndQuits(@TempDir Path dir) throws Exception {
        String out = run(dir, 0, "quit");
        assertTrue(out.contains("DRIVER: splash Unlicensed"), out);
    }

    /** A project file that is not there: the launcher says so and opens the empty designer. */
    @Test
    void aWrongProjectPathPrintsTheMessage(@TempDir Path dir) throws Exception {
        String missing = dir.resolve("none.iap_xml").toString();
        String out = run(dir, 0, "quit", missing);
        assertTrue(out.contains("InstallAnywhere: " + missing + " doesn't exist."), out);
        assertTrue(out.contains("DRIVER: splash Unlicensed"), out);
    }

    /** Runs the designer from its start and works the screens the scenario (first argument) names. */
    public static final class Driver {
        static final String STUCK = "DRIVER: stuck waiting for ";

        public static void main(String[] args) throws Exception {
            String scenario = args[0];
            String[] launcherArgs = java.util.Arrays.copyOfRange(args, 1, args.length);
            Thread designer = new Thread(() -> {
                try {
                    DesignerLauncher.main(launcherArgs);
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.exit(4);
                }
            }, "designer");
            designer.start();
            if (scenario.equals("quit")) {
                Window splash = await("splash", w -> find(w, JLabel.class, l -> "Unlicensed".equals(l.getText())) != null);
                shot("splash");
                System.out.println("DRIVER: splash Unlicensed");
                click(find(splash, AbstractButton.class, b -> "Quit".equals(b.getText())));
            }
            Thread.sleep(30000);
            System.out.println(STUCK + "the designer to exit");
            System.exit(3);
        }

        static Window await(String what, Predicate<Window> test) throws InterruptedException {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && test.test(w)) {
                        Thread.sleep(500);
                        return w;
                    }
                }
                Thread.sleep(200);
            }
            System.out.println(STUCK + what);
            System.exit(3);
            return null;
        }

        static AbstractButton button(Component c, String text) {
            return find(c, AbstractButton.class, b -> text.equals(b.getText()));
        }

        static void click(AbstractButton b) throws Exception {
            SwingUtilities.invokeAndWait(b::doClick);
        }

        /** Saves a picture of the screen when -Ddesigner.shots names a folder (to look at a run). */
        static void shot(String name) throws Exception {
            String dir = System.getProperty("designer.shots");
            if (dir != null) {
                Thread.sleep(500);
                Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
                ImageIO.write(new Robot().createScreenCapture(screen), "png", new File(dir, name + ".png"));
            }
        }

        static <T> T find(Component c, Class<T> type, Predicate<T> test) {
            if (type.isInstance(c) && (c.isShowing() || c instanceof JMenuItem) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof JMenu) {
                for (Component child : ((JMenu) c).getMenuComponents()) {
                    T found = find(child, type, test);
                    if (found != null) {
                        return found;
                    }
                }
            }
            if (c instanceof Container) {
                for (Component child : ((Container) c).getComponents()) {
                    T found = find(child, type, test);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
