package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

import unnamed.FlexeraUnixScriptWriter;

/**
 * The Unix launcher Make Executable writes from its template: it reads the .lax beside it and
 * starts the program's main class with the arguments the .lax and the command line give.
 */
@DisabledOnOs(OS.WINDOWS)
class LauncherTest {

    /** The installed program: writes its arguments and working folder to the file it is given. */
    public static class Program {
        public static void main(String[] args) throws Exception {
            Files.writeString(Path.of(args[0]), String.join("|", args) + "\n" + System.getProperty("user.dir"));
        }
    }

    @Test
    void launcherStartsTheMainClassTheLaxNames(@TempDir Path dir) throws Exception {
        Path home = Files.createDirectories(dir.resolve("My App"));
        String launcher = home.resolve("Run").toString();
        FlexeraUnixScriptWriter.write(launcher, LauncherTest.class.getResourceAsStream("/makeExecutable/laxunix.sh"));
        Path out = dir.resolve("out.txt");
        Files.writeString(home.resolve("Run.lax"), String.join("\n",
            "lax.main.class=" + Program.class.getName(),
            "lax.main.method=main",
            "lax.class.path=" + System.getProperty("java.class.path").replace("\\", "\\\\"),
            "lax.nl.current.vm=" + Path.of(System.getProperty("java.home"), "bin", "java").toString().replace("\\", "\\\\"),
            "lax.command.line.args=" + out.toString().replace("\\", "\\\\") + " \"two words\" $CMD_LINE_ARGUMENTS$",
            "lax.user.dir=.",
            "lax.stdout.redirect=console",
            "lax.stderr.redirect=console", ""));

        Process p = new ProcessBuilder(launcher, "given").directory(dir.toFile()).inheritIO().start();
        assertEquals(true, p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertEquals(out + "|two words|given\n" + home.toFile().getCanonicalPath(), Files.readString(out));
    }
}
