package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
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
        if (System.getProperty("designer.shots") != null) {
            cmd.add(1, "-Ddesigner.shots=" + System.getProperty("designer.shots"));
        }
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

    /** An image file that is not a readable image: waiting for it to load ends instead of polling for ever. */
    @Test
    void waitingForABrokenImageEnds() {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        Image image = Toolkit.getDefaultToolkit().createImage("not an image".getBytes());
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> GfxUtil.waitForImageLoad(image, null));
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

    /**
     * A project given at the start opens in the main window once the designer's own prompts are
     * answered; the about box shown while it is built says the designer is unlicensed.
     */
    @Test
    void aProjectGivenAtTheStartOpensInTheMainWindow(@TempDir Path dir) throws Exception {
        String out = run(dir, 0, "open", sample(dir));
        assertTrue(out.contains("DRIVER: answered Remove"), out);
        assertTrue(!out.contains("DRIVER: message cut"), out);
        assertTrue(out.contains("DRIVER: about Unlicensed"), out);
        assertTrue(out.contains(" - Sample Application (sample.iap_xml)"), out);
        assertTrue(out.contains("DRIVER: project Sample Application"), out);
    }

    /** Help > About on the open project shows the unlicensed state and the shipped copyright text. */
    @Test
    void theAboutBoxShowsTheUnlicensedState(@TempDir Path dir) throws Exception {
        String out = run(dir, 0, "about", sample(dir));
        assertTrue(out.contains("DRIVER: Help > About: Unlicensed"), out);
        assertTrue(out.contains("DRIVER: about text Copyright (c) the authors. All rights reserved."), out);
    }

    /**
     * Open, change the installer's title (Installer UI > Look &amp; Feel) and File > Save Project:
     * the saved project file holds the new title.
     */
    @Test
    void aChangedTitleIsSavedInTheProjectFile(@TempDir Path dir) throws Exception {
        String project = sample(dir);
        run(dir, 0, "rename", project);
        String saved = Files.readString(Path.of(project));
        assertTrue(saved.contains("<property name=\"installerName\">Renamed Application</property>"), saved);
    }

    /**
     * Create New Project from the splash: unlicensed, the dialog offers no template (the chooser is
     * a licensed feature; the shipped template is found and cached, not shown), so OK makes the
     * basic project in a folder of its name; it is written and opens in the main window.
     */
    @Test
    void aNewProjectIsWrittenAndOpens(@TempDir Path dir) throws Exception {
        String out = run(dir, 0, "new");
        assertTrue(out.contains("DRIVER: templates offered none"), out);
        assertTrue(out.contains("DRIVER: main window") && out.contains("(Fresh.iap_xml)"), out);
        String saved = Files.readString(dir.resolve("Fresh/Fresh.iap_xml"));
        assertTrue(saved.contains("com.zerog.ia.installer.Installer"), saved);
        // the uninstaller's component keeps the short name the build checks it by
        assertTrue(saved.contains("<property name=\"shortName\">Uninstall_ZG-IA</property>"), saved);
        // the shipped template was found (and cached) all the same
        try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
            Path cache = files.filter(f -> f.endsWith("template_cache.xml")).findFirst().orElseThrow();
            assertTrue(Files.readString(cache).contains("Minimal_Project_Template.iam.zip"), out);
        }
    }

    /**
     * Enter in the new-project dialog's name field tries to make the project once, as OK does: a
     * project folder that is already there is reported in one message, and the dialog stays.
     */
    @Test
    void enterInTheNameFieldTriesTheNewProjectOnce(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("Fresh"));
        String out = run(dir, 0, "newenter");
        assertEquals(1, out.split("DRIVER: message ", -1).length - 1, out);
        assertTrue(out.contains("DRIVER: message The project folder already exists."), out);
    }

    /**
     * Build Project on the sample with a licence panel, its pure-Java target ticked on the Build
     * card: the project is saved with the target and the licence file, the status dialog reports
     * success, and the installer jar holds the licence where its panel looks for it.
     */
    @Test
    void buildProjectWritesTheInstaller(@TempDir Path dir) throws Exception {
        String project = sample(dir);
        Files.writeString(Path.of(project), Files.readString(Path.of(project)).replace("    <postInstall>",
            "    <preInstall>\n      <piece class=\"com.zerog.ia.installer.actions.LicenseAgrAction\" id=\"11\">\n"
            + "        <property name=\"resourcePath\">$IA_PROJECT_DIR$/files</property>\n"
            + "        <property name=\"resourceName\">license.txt</property>\n      </piece>\n    </preInstall>\n    <postInstall>"));
        String out = run(dir, 0, "build", project);
        assertTrue(out.contains("DRIVER: build status Build Successful"), out);
        String saved = Files.readString(Path.of(project));
        assertTrue(saved.contains("<buildTarget noVM=\"true\" platform=\"Java\" withVM=\"false\"/>"), saved);
        assertTrue(saved.contains("<property name=\"resourceName\">license.txt</property>"), saved);
        try (java.util.zip.ZipFile jar = new java.util.zip.ZipFile(dir.resolve("project/sample_Build_Output/Default/Web_Installers/Java/install.jar").toFile())) {
            String licence = com.zerog.util.ZGUtil.makeZipArchivePath(dir.resolve("project/files").toString(), "license.txt");
            assertTrue(jar.getEntry(licence) != null, licence + "\n" + out);
        }
    }

    /**
     * Build Project with no platform ticked: the failure and its reason show in a message dialog,
     * and the status dialog is gone.
     */
    @Test
    void buildWithNoPlatformReportsTheFailure(@TempDir Path dir) throws Exception {
        String out = run(dir, 0, "buildnone", sample(dir));
        assertTrue(out.contains("DRIVER: build failure No platform is selected for the build..."), out);
        assertTrue(out.contains("DRIVER: build status closed"), out);
    }

    /**
     * The sample opened (its missing CopyFile removed, backed up, converted), a target ticked and
     * saved: opened again, the designer asks nothing but the about box's OK, and the Build card
     * shows the saved target.
     */
    @Test
    void aSavedProjectOpensWithoutQuestions(@TempDir Path dir) throws Exception {
        String project = sample(dir);
        run(dir, 0, "tick", project);
        assertTrue(!Files.readString(Path.of(project)).contains("CopyFile"), Files.readString(Path.of(project)));
        String out = run(dir, 0, "ticked", project);
        assertTrue(!out.contains("DRIVER: answered Remove") && !out.contains("DRIVER: answered Yes")
            && !out.contains("DRIVER: answered Continue"), out);
        assertTrue(out.contains("DRIVER: ticked [Other Java-enabled platforms (pure Java), Web installers]"), out);
    }

    /** A copy of the sample project with its files. */
    private static String sample(Path dir) throws Exception {
        Path from = Path.of("src/test/resources/sample");
        Path project = dir.resolve("project");
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, project.resolve(from.relativize(f).toString()));
            }
        }
        return project.resolve("sample.iap_xml").toString();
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
            if (scenario.startsWith("new")) {
                Window splash = await("splash", w -> find(w, JLabel.class, l -> "Unlicensed".equals(l.getText())) != null);
                click(button(splash, "Create New Project"));
                Window dialog = await("the new-project dialog", w -> w instanceof com.zerog.ia.designer.gui.DialogCreateNewProject);
                shot("new");
                TemplateButton offered = find(dialog, TemplateButton.class, b -> true);
                System.out.println("DRIVER: templates offered " + (offered == null ? "none" : offered.getName()));
                javax.swing.JTextField name = find(dialog, javax.swing.JTextField.class, f -> true);
                javax.swing.JComboBox<?> folder = find(dialog, javax.swing.JComboBox.class, c -> true);
                SwingUtilities.invokeAndWait(() -> {
                    name.setText("Fresh");
                    folder.getEditor().setItem(new File("").getAbsolutePath());
                });
                if (scenario.equals("newenter")) {
                    SwingUtilities.invokeAndWait(name::requestFocusInWindow);
                    for (int i = 0; i < 50 && !name.isFocusOwner(); i++) {
                        Thread.sleep(100);
                    }
                    if (!name.isFocusOwner()) {
                        System.out.println(STUCK + "the focus in the name field");
                        System.exit(3);
                    }
                    SwingUtilities.invokeLater(() -> name.dispatchEvent(new java.awt.event.KeyEvent(name,
                        java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n')));
                    // every message the key brings is answered; the dialog stays for another try
                    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(200)) {
                        for (Window w : Window.getWindows()) {
                            if (w.isShowing() && w instanceof MessageDialog) {
                                System.out.println("DRIVER: message " + find(w, javax.swing.JTextArea.class, t -> true).getText());
                                click(button(w, "OK"));
                                end = System.currentTimeMillis() + 5000;
                            }
                        }
                    }
                    click(button(dialog, "Cancel"));
                    Window again = await("the splash again", w -> {
                        AbstractButton quit = find(w, AbstractButton.class, b -> "Quit".equals(b.getText()));
                        return quit != null && quit.isEnabled();
                    });
                    click(find(again, AbstractButton.class, b -> "Quit".equals(b.getText())));
                } else {
                    click(button(dialog, "OK"));
                    click(menuItem(openProject(), "Exit"));
                }
            }
            if (launcherArgs.length > 0 && !scenario.equals("quit")) {
                Window main = openProject();
                if (scenario.equals("about")) {
                    click(menuItem(main, "About the Designer"));
                    Window about = await("the about dialog", w -> w != main && button(w, "OK") != null);
                    shot("about");
                    System.out.println("DRIVER: Help > About: " + find(about, JLabel.class, l -> "Unlicensed".equals(l.getText())).getText());
                    System.out.println("DRIVER: about text " + find(about, javax.swing.JTextArea.class, t -> true).getText());
                    click(button(about, "OK"));
                }
                if (scenario.equals("rename")) {
                    click(button(main, "Installer UI"));
                    Thread.sleep(1000);
                    // Installer UI > Look & Feel: the installer's title
                    javax.swing.JTextField title = find(main, javax.swing.JTextField.class, f -> true);
                    SwingUtilities.invokeAndWait(() -> {
                        title.setText("Renamed Application");
                        title.postActionEvent();
                    });
                    shot("renamed");
                    click(menuItem(main, "Save Project"));
                }
                if (scenario.startsWith("build") || scenario.startsWith("tick")) {
                    click(button(main, "Build"));
                    Thread.sleep(1000);
                    if (scenario.equals("build") || scenario.equals("tick")) {
                        click(find(main, javax.swing.JCheckBox.class, b -> "Other Java-enabled platforms (pure Java)".equals(b.getText())));
                    }
                    shot("buildcard");
                }
                if (scenario.equals("tick")) {
                    click(menuItem(main, "Save Project"));
                }
                if (scenario.equals("ticked")) {
                    List<String> ticked = new ArrayList<>();
                    find(main, javax.swing.JCheckBox.class, b -> b.isSelected() && ticked.add(b.getText()) && false);
                    System.out.println("DRIVER: ticked " + ticked);
                }
                if (scenario.startsWith("build")) {
                    click(button(main, "Build Project"));
                    InstallerBuilder builder = (InstallerBuilder) InstallerBuilder.getBuilder(((DesignerGUI) main).installer);
                    for (int i = 0; i < 400 && builder.isBuilt(); i++) {
                        Thread.sleep(200);
                    }
                    if (scenario.equals("buildnone")) {
                        Window failure = await("the build's failure", w -> w instanceof MessageDialog);
                        shot("buildfailure");
                        System.out.println("DRIVER: build failure " + find(failure, JLabel.class, l -> true).getText());
                        click(button(failure, "OK"));
                    }
                    shot("build");
                    // the status dialog ends with its OK button, unless the outcome closed it
                    com.zerog.ia.designer.gui.DialogBuildStatus dialog = (com.zerog.ia.designer.gui.DialogBuildStatus) java.util.Arrays.stream(Window.getWindows())
                        .filter(w -> w instanceof com.zerog.ia.designer.gui.DialogBuildStatus).findFirst().orElseThrow();
                    System.out.println("DRIVER: build status " + (dialog.isShowing() ? dialog.getTitle() : "closed"));
                    if (dialog.isShowing()) {
                        click(dialog.getCancelBttn());
                    }
                }
                click(menuItem(main, "Exit"));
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

        /**
         * Answers the designer's prompts on the way into the project until its main window shows:
         * the sample's CopyFile names a target-machine path, which the resource check reports
         * missing (Remove drops it), the back-up and conversion prompts for a project of an older
         * version (Yes, Continue), and the about box shown while the designer is built (OK).
         */
        static Window openProject() throws Exception {
            long end = System.currentTimeMillis() + 90000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof DesignerGUI) {
                        Thread.sleep(2000);
                        shot("main");
                        System.out.println("DRIVER: main window " + ((DesignerGUI) w).getTitle());
                        JLabel project = find(w, JLabel.class, l -> "Project:".equals(l.getText()));
                        Container row = project.getParent();
                        int at = java.util.Arrays.asList(row.getComponents()).indexOf(project);
                        System.out.println("DRIVER: project " + ((JLabel) row.getComponent(at + 1)).getText());
                        return w;
                    }
                    for (String answer : new String[] {"Remove", "Yes", "Continue", "OK"}) {
                        AbstractButton b = w.isShowing() ? button(w, answer) : null;
                        if (b != null && b.isEnabled()) {
                            if (find(w, JLabel.class, l -> "Unlicensed".equals(l.getText())) != null) {
                                System.out.println("DRIVER: about Unlicensed");
                            }
                            System.out.println("DRIVER: answered " + answer);
                            // a prompt's message shows whole, not cut to its first line
                            javax.swing.JTextArea text = w instanceof AlertDialog ? find(w, javax.swing.JTextArea.class, t -> true) : null;
                            if (text != null && text.getVisibleRect().height < text.getHeight()) {
                                System.out.println("DRIVER: message cut " + text.getText());
                            }
                            SwingUtilities.invokeLater(b::doClick);
                            Thread.sleep(1000);
                        }
                    }
                }
                Thread.sleep(200);
            }
            System.out.println(STUCK + "the main window");
            System.exit(3);
            return null;
        }

        static JMenuItem menuItem(Window w, String text) {
            return find(((javax.swing.JFrame) w).getJMenuBar(), JMenuItem.class, m -> text.equals(m.getText()));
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
