package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.IComponentDescriptor;
import unnamed.IProductDescriptor;
import unnamed.RegistryManager;

/**
 * A project with two install sets ("Full": features Application and Documentation; "Minimal":
 * Application and its sub-feature Extras), each feature holding one component and, as the designer puts it in every
 * feature, the uninstaller's: the set chosen at the console decides what is installed and registered, the uninstaller gets the whole project as its script, -r
 * records the choice for a silent replay, and the uninstall takes this install (not another one of
 * the product) out of the registry.
 */
class InstallSetTest {

    private static String file(Path source, String name, int id) {
        return "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"" + id + "\">\n"
            + "        <property name=\"sourcePath\">" + source + "</property>\n"
            + "        <property name=\"sourceName\">" + name + "</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">" + name + "</property>\n"
            + "      </piece>\n";
    }

    /** This test's product at the folder, then "feature/component" for each of its components, as the registry file lists them. */
    private static List<String> registered(File registry, Path folder) {
        RegistryManager manager = RegistryManager.getInstance();
        manager.loadRegistryFrom(registry.getPath(), true);
        List<String> listed = new ArrayList<>();
        for (Object p : Collections.list(manager.getProducts())) {
            IProductDescriptor product = (IProductDescriptor) p;
            if (product.getUuid().toString().equals("4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12") && product.getInstallationPath().equals(folder.toString())) {
                listed.add(product.getName());
                for (Object f : Collections.list(manager.getFeaturesOf(product))) {
                    listFeature("", (com.zerog.registry.FeatureDescriptor) f, listed);
                }
            }
        }
        return listed;
    }

    /** "feature/component", and for a sub-feature "parent>feature/component". */
    private static void listFeature(String parents, com.zerog.registry.FeatureDescriptor feature, List<String> listed) {
        unnamed.ProductRegistry registry = RegistryManager.getInstance().getCurrentRegistry();
        for (Object c : Collections.list(registry.getComponentsOfFeature(feature))) {
            listed.add(parents + feature.getName() + "/" + ((IComponentDescriptor) c).getName());
        }
        for (Object sub : Collections.list(registry.getSubFeatures(feature))) {
            listFeature(parents + feature.getName() + ">", (com.zerog.registry.FeatureDescriptor) sub, listed);
        }
    }

    @Test
    void theChosenSetIsInstalledRegisteredReplayedAndUninstalled(@TempDir Path dir) throws Exception {
        Path source = Files.createDirectories(dir.resolve("payload"));
        Files.writeString(source.resolve("core.txt"), "core");
        Files.writeString(source.resolve("docs.txt"), "docs");
        String head = "    <variable name=\"USER_INSTALL_DIR\">/nonexistent/offered</variable>\n"
            + "    <preInstall><piece class=\"com.zerog.ia.installer.actions.ChooseInstallSetActionConsole\" id=\"10\"/>"
            + "<piece class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" id=\"11\"/></preInstall>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallSet\" id=\"s1\"><property name=\"installSetName\">Full</property>"
            + "<installChild ref=\"f1\"/><installChild ref=\"f2\"/></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallSet\" id=\"s2\"><property name=\"installSetName\">Minimal</property>"
            + "<installChild ref=\"f1\"/><installChild ref=\"f3\"/></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f1\"><property name=\"bundleName\">Application</property>"
            + "<installChild ref=\"1\"/><installChild ref=\"u0\"/><piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f3\">"
            + "<property name=\"bundleName\">Extras</property><installChild ref=\"u0\"/></piece></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f2\"><property name=\"bundleName\">Documentation</property>"
            + "<installChild ref=\"c2\"/><installChild ref=\"u0\"/></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"c2\"><property name=\"componentName\">Docs</property>\n"
            + file(source, "docs.txt", 20) + "    </piece>\n";
        File jar = Installers.jar(dir, Installers.project(head, file(source, "core.txt", 2) + Installers.UNINSTALLER));
        String classPath = new File("target/resource/IAClasses.zip").getAbsolutePath() + File.pathSeparator + jar;
        File registry = Installers.registryFile(dir);
        byte[] before = Installers.saveRegistry(registry);
        Path chosen = dir.resolve("chosen");
        try {
            // the console: install set 2 (Minimal), then the folder; -r records the answers
            String out = Installers.console(dir, dir, "2\n" + chosen + "\n", classPath, "unnamed.install",
                "-i", "console", "-r", "recorded.properties");
            assertEquals("core", Files.readString(chosen.resolve("core.txt")), out);
            assertFalse(Files.exists(chosen.resolve("docs.txt")), out);
            try (java.util.zip.ZipFile uninstaller = new java.util.zip.ZipFile(chosen.resolve("uninstaller.jar").toFile())) {
                assertTrue(uninstaller.getEntry("InstallScript.iap_xml") != null, out);
            }
            assertEquals(List.of("Sample", "Application/Core", "Application/Uninstall", "Application>Extras/Uninstall"), registered(registry, chosen), out);

            // another install of the product, listed after this one, stays registered through this one's uninstall
            RegistryManager manager = RegistryManager.getInstance(); // holds the registry read above
            IProductDescriptor other = manager.getCurrentRegistry().createProduct();
            ((unnamed.RegistryElement) other.getDelegate()).setAttribute("id", "4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12");
            other.setName("Sample");
            other.setInstallationPath(dir.resolve("other").toString());
            manager.addProduct(other);
            manager.save(true);
            out = Installers.uninstall(dir, chosen);
            assertFalse(Files.exists(chosen.resolve("core.txt")), out);
            assertEquals(List.of(), registered(registry, chosen), out);
            assertEquals(List.of("Sample"), registered(registry, dir.resolve("other")), out);

            // the recorded file replays the same set silently
            Path recorded = dir.resolve("recorded.properties");
            out = Installers.run(dir, dir, classPath, "unnamed.install", "-i", "silent", "-f", recorded.toString());
            assertTrue(Files.isRegularFile(chosen.resolve("core.txt")), out);
            assertFalse(Files.exists(chosen.resolve("docs.txt")), out + Files.readString(recorded));
            assertEquals(List.of("Sample", "Application/Core", "Application/Uninstall", "Application>Extras/Uninstall"), registered(registry, chosen), out);
        } finally {
            Installers.restoreRegistry(registry, before);
        }
    }
}
