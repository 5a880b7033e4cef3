package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line build's start, run as its own process: ProjectBuilder.main exits through
 * System.exit. The licence check stays in force (no licence is configured), so a -b run ends at it.
 */
class ProjectBuilderTest {

    @TempDir
    Path home;

    private String[] run(String... args) throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", classPath, "unnamed.ProjectBuilder"));
        cmd.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().close();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the builder did not end");
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] {String.valueOf(process.exitValue()), output};
    }

    @Test
    void withoutArgumentsPrintsTheUsageAndExitsWithMinusOne() throws Exception {
        String[] result = run();
        assertEquals("255", result[0], result[1]);
        assertTrue(result[1].contains("Usage: -b <project file>"), result[1]);
        assertTrue(result[1].contains("EXITING: -1"), result[1]);
    }

    @Test
    void buildWithoutLicenceStopsAtTheLicenceCheck() throws Exception {
        Path project = home.resolve("Sample.iap_xml");
        Files.write(project, "<project/>".getBytes(StandardCharsets.UTF_8));
        String[] result = run("-b", project.toString(), "Default", "+j");
        assertEquals("0", result[0], result[1]);
        assertTrue(result[1].contains("Command line building is not available in this edition"), result[1]);
        assertFalse(new File(home.toFile(), "Sample_Build_Output").exists());
    }
}
