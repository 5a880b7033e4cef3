package com.zerog.ia.installer.consoles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallCompleteActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirActionConsole;
import com.zerog.ia.installer.actions.InstallProgressConsole;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.VariableFacade;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import unnamed.ProjectXmlLoader;

class InstallDirActionConsoleTest {

    private final InputStream stdin = System.in;
    private final PrintStream stdout = System.out;

    // ConsoleUtils reads the standard input it saw when it was made
    private static void newConsoleUtils() throws Exception {
        Field instance = ConsoleUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @AfterEach
    void restore() throws Exception {
        System.setIn(stdin);
        System.setOut(stdout);
        newConsoleUtils();
    }

    private String run(String typed) throws Exception {
        System.setIn(new ByteArrayInputStream(typed.getBytes("UTF-8")));
        newConsoleUtils();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true, "UTF-8"));
        InstallConsole console = new InstallDirActionConsole().getInstallConsole();
        assertTrue(console instanceof InstallDirActionConsoleUI);
        console.executeConsoleAction();
        System.setOut(stdout);
        return shown.toString("UTF-8");
    }

    @Test
    void wrongDestinationsAreAskedAgainAndTheFolderTypedLastIsKept(@TempDir File dir) throws Exception {
        File aFile = new File(dir, "a-file");
        Files.write(aFile.toPath(), new byte[0]);
        File dest = new File(dir, "new/Product");
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", new File(dir, "default").getPath());

        String shown = run("relative/dir\n" + aFile.getPath() + "\n" + dest.getPath() + "\n");

        assertEquals(dest.getPath(), VariableFacade.getInstance().getVariable("USER_INSTALL_DIR"));
        assertEquals(3, shown.split("Where would you like to install\\?", -1).length - 1);
    }

    @Test
    void emptyAnswerKeepsTheOfferedFolder(@TempDir File dir) throws Exception {
        String offered = new File(dir, "default").getPath();
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", offered);
        run("\n");
        assertEquals(offered, VariableFacade.getInstance().getVariable("USER_INSTALL_DIR"));
    }

    @Test
    void consoleStepsInstallTheSampleProjectWhereTyped(@TempDir File dir) throws Exception {
        File sample = new File(InstallDirActionConsoleTest.class.getResource("/sample/sample.iap_xml").toURI());
        ZGPathManager.getInstance().setProjectFile(sample);
        Installer installer = ProjectXmlLoader.loadProject(sample);
        File dest = new File(dir, "Sample App");
        System.setIn(new ByteArrayInputStream(("\n" + dest.getPath() + "\n").getBytes("UTF-8")));
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", "");
        newConsoleUtils();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true, "UTF-8"));
        for (InstallConsoleAction step : new InstallConsoleAction[] {new InstallDirActionConsole(), new InstallProgressConsole(), new InstallCompleteActionConsole()}) {
            step.setInstaller(installer);
            step.getInstallConsole().executeConsoleAction();
            if (step instanceof InstallProgressConsole) {
                // as LifeCycleManager.consoleInstallMain does after the pre-install sequence
                installer.install();
            }
        }
        System.setOut(stdout);

        assertTrue(new File(dest, "readme.txt").isFile());
        assertTrue(new File(dest, "bin/run.sh").isFile());
        assertTrue(shown.toString("UTF-8").contains("successfully installed to:"));
        assertTrue(shown.toString("UTF-8").contains(dest.getPath()));
    }
}
