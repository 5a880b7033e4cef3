package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.Installers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

/**
 * Make Executable inside the install of an installer (unnamed.install, silent, in its own JVM):
 * it writes the Unix launcher and its .lax for the project's main class, and the launcher starts
 * the installed program, in a folder with a space in its name, with the command line's arguments.
 */
@DisabledOnOs(OS.WINDOWS)
class MakeExecutableTest {

    /** The installed program: writes its arguments to the file named by the first. */
    public static class Program {
        public static void main(String[] args) throws Exception {
            Files.writeString(Path.of(args[0]), String.join("|", args));
        }
    }

    @Test
    void theLauncherStartsTheInstalledProgram(@TempDir Path dir) throws Exception {
        Path payload = Files.createDirectories(dir.resolve("payload"));
        Installers.classJar(payload.resolve("program.jar"), Program.class);
        String head = "    <property name=\"classpath\">$USER_INSTALL_DIR$/program.jar</property>\n";
        String body = "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">" + payload + "</property>\n"
            + "        <property name=\"sourceName\">program.jar</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">program.jar</property>\n"
            + "      </piece>\n"
            // in the install folder, as the designer places a launcher
            + "      <installChild ref=\"3\"/>\n"
            + "      <piece class=\"com.zerog.ia.installer.GhostDirectory\">\n"
            + "        <property name=\"destinationFolder\">155</property>\n"
            + "        <piece class=\"com.zerog.ia.installer.actions.MakeExecutable\" id=\"3\">\n"
            + "          <property name=\"destinationName\">Run</property>\n"
            + "          <property name=\"mainClass\">" + Program.class.getName() + "</property>\n"
            + "        </piece>\n"
            + "      </piece>\n";
        Path home = dir.resolve("My App");
        String out = Installers.install(dir, Installers.jar(dir, Installers.project(head, body)), home);
        assertTrue(Files.isExecutable(home.resolve("Run")), out);
        assertTrue(Files.isRegularFile(home.resolve("Run.lax")), out);
        // the install log names the launcher's folder by its log description, not its bare name ("Info: home")
        assertTrue(out.contains(": Create Folder:"), out);

        Path result = dir.resolve("result.txt");
        Process p = new ProcessBuilder(home.resolve("Run").toString(), result.toString(), "two words").redirectErrorStream(true)
            .redirectOutput(dir.resolve("run.txt").toFile()).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        String run = Files.readString(dir.resolve("run.txt")) + Files.readString(home.resolve("Run.lax"));
        assertTrue(Files.exists(result), run);
        assertEquals(result + "|two words", Files.readString(result), run);
    }
}
