package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.installer.Installers;

/**
 * Install Directory Contents (a PatternMatchingZipper) in a project built by the command-line
 * builder (the steps after its edition check, as CommandLineBuildTest runs them): the build packs
 * the folder's matching files into the action's archive, and the silent install expands only those.
 */
class PatternZipperInstallTest {

    @Test
    void onlyTheFilesMatchingThePatternAreInstalled(@TempDir Path dir) throws Exception {
        Path project = Files.createDirectories(dir.resolve("project"));
        for (String name : new String[] {"a.txt", "b.log", "doc/c.txt", "doc/old/d.txt", "lib/e.jar"}) {
            Path f = project.resolve("data").resolve(name);
            Files.createDirectories(f.getParent());
            Files.writeString(f, name);
        }
        Files.writeString(project.resolve("p.iap_xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<project version=\"1\">\n"
            + "  <piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n"
            + "    <property name=\"installerName\">Patterns</property>\n"
            + "    <info><property name=\"productName\">Patterns</property>"
            + "<property name=\"productID\">4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c13</property></info>\n"
            + "    <buildConfiguration><property name=\"name\">Default</property></buildConfiguration>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"1\">\n"
            + "      <property name=\"componentName\">Core</property>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallDirCont\" id=\"2\">\n"
            + "        <property name=\"sourcePath\">$IA_PROJECT_DIR$</property>\n"
            + "        <property name=\"sourceName\">data</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"directoryName\">data</property>\n"
            + "        <property name=\"patternMatcher\">*.TXT\nlib/*.jar</property>\n"
            + "        <property name=\"ignoreCase\">false</property>\n"
            + "      </piece>\n"
            + "    </piece>\n"
            + "  </piece>\n"
            + "</project>\n");
        String built = Installers.build(dir, project.resolve("p.iap_xml"), "Default", "+j")[1];
        Path jar = project.resolve("p_Build_Output/Default/Web_Installers/Java/install.jar");
        assertTrue(Files.isRegularFile(jar), built);

        Path app = dir.resolve("app");
        // the install registers the product in the shared registry: what it held before is put back
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        String installed;
        try {
            installed = Installers.install(Files.createDirectories(dir.resolve("run")), jar.toFile(), app);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
        List<String> files;
        try (Stream<Path> s = Files.walk(app.resolve("data"))) {
            files = s.filter(Files::isRegularFile).map(p -> app.resolve("data").relativize(p).toString()).sorted().collect(Collectors.toList());
        }
        assertEquals(List.of("a.txt", "doc/c.txt", "doc/old/d.txt", "lib/e.jar"), files, installed);
        assertEquals("doc/c.txt", Files.readString(app.resolve("data/doc/c.txt")));
    }
}
