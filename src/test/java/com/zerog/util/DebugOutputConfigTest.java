package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DebugOutputConfigTest {

    @Test
    void launcherPropertiesRedirectStandardOutputAndError(@TempDir File dir) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        File outFile = new File(dir, "logs/out.txt");
        File errFile = new File(dir, "err.txt");
        System.setProperty("lax.stdout.redirect", outFile.getPath());
        System.setProperty("lax.stderr.redirect", errFile.getPath());
        try {
            DebugOutputConfig.configStdInStdOutStdErrOnSupportedPlatforms();
            System.out.println("to out");
            System.err.println("to err");
            ZGSys.out.println("through ZGSys");
            assertEquals(outFile.getAbsoluteFile(), DebugOutputConfig.stdOutFile());
            assertEquals(errFile.getAbsoluteFile(), DebugOutputConfig.stdErrFile());
        } finally {
            System.out.close();
            System.err.close();
            System.setOut(out);
            System.setErr(err);
            System.clearProperty("lax.stdout.redirect");
            System.clearProperty("lax.stderr.redirect");
            DebugOutputConfig.outFile = null;
            DebugOutputConfig.errFile = null;
            ZGSys.initialize();
        }
        assertEquals("to out\nthrough ZGSys\n", Files.readString(outFile.toPath()).replace("\r", ""));
        assertEquals("to err\n", Files.readString(errFile.toPath()).replace("\r", ""));

        System.setProperty("lax.stdout.redirect", "console");
        try {
            DebugOutputConfig.configStdInStdOutStdErrOnSupportedPlatforms();
            assertNull(DebugOutputConfig.stdOutFile());
        } finally {
            System.clearProperty("lax.stdout.redirect");
        }
    }
}
