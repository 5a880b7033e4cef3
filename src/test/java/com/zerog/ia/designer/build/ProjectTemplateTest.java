package com.zerog.ia.designer.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallerBuilder;

/**
 * A new project from the template the build ships ($IA_HOME$/iatemplates, i.e. target/iatemplates
 * beside the resource folder), made through the project automation entry points in a JVM of its
 * own: the template is unpacked into the project's folder, renamed, given new ids and written; the
 * written project loads.
 */
class ProjectTemplateTest {

    public static void main(String[] args) throws Exception {
        ProjAutoRuntimeFacade.initializeRuntimeResources();
        ProjAutoRuntimeFacade.createNewProjectFromTemplate(args[0], args[1]);
        System.out.println("LOADED " + InstallerBuilder.loadProject(new File(args[1])).getInstallerInfoData().getProductName());
        System.exit(0);
    }

    @Test
    void aProjectIsMadeFromTheShippedTemplate(@TempDir Path dir) throws Exception {
        String template = new File("target/iatemplates/Minimal_Project_Template.iam.zip").getAbsolutePath();
        Path project = dir.resolve("Mine.iap_xml");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Duser.home=" + dir, "-cp",
            System.getProperty("java.class.path") + File.pathSeparator + new File("target/resource").getAbsolutePath(),
            ProjectTemplateTest.class.getName(), template, project.toString());
        pb.directory(dir.toFile());
        pb.redirectErrorStream(true);
        pb.redirectOutput(dir.resolve("out.txt").toFile());
        Process process = pb.start();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            process.waitFor(10, TimeUnit.SECONDS);
        }
        String out = Files.readString(dir.resolve("out.txt"));
        assertEquals(0, process.exitValue(), out);
        assertTrue(out.contains("LOADED Mine"), out);
        String saved = Files.readString(project);
        assertTrue(saved.contains("<property name=\"installerName\">My Product</property>"), saved);
        assertTrue(saved.contains("<property name=\"upgradeCode\">"), saved); // new ids: the template has none
        assertTrue(!Files.exists(dir.resolve("Minimal_Project_Template.iap_xml")), "the unpacked template file is renamed");
    }

    /** A merge resource of a template is unpacked once, into the project's resources folder, at the first unpack of a JVM. */
    @Test
    void aMergeResourceOfTheTemplateIsUnpackedIntoResources(@TempDir Path dir) throws Exception {
        Path template = dir.resolve("Merge.iam.zip");
        try (ZipFile shipped = new ZipFile("target/iatemplates/Minimal_Project_Template.iam.zip");
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(template))) {
            zip.putNextEntry(new ZipEntry("Minimal_Project_Template.iap_xml"));
            shipped.getInputStream(shipped.getEntry("Minimal_Project_Template.iap_xml")).transferTo(zip);
            zip.putNextEntry(new ZipEntry("$IA_MERGE_RESOURCES$/lib_1/readme.txt"));
            zip.write("Read me\n".getBytes());
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Duser.home=" + dir, "-cp",
            System.getProperty("java.class.path") + File.pathSeparator + new File("target/resource").getAbsolutePath(),
            ProjectTemplateTest.class.getName(), template.toString(), dir.resolve("project/Mine.iap_xml").toString())
            .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            process.waitFor(10, TimeUnit.SECONDS);
        }
        String out = Files.readString(dir.resolve("out.txt"));
        assertEquals(0, process.exitValue(), out);
        try (Stream<Path> files = Files.walk(dir.resolve("project"))) {
            assertEquals(List.of(dir.resolve("project/resources/readme.txt")),
                files.filter(f -> f.endsWith("readme.txt")).collect(Collectors.toList()), out);
        }
    }
}
