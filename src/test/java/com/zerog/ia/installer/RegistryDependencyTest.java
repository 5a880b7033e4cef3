package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.zerog.registry.FeatureDescriptor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.IComponentDescriptor;
import unnamed.IProductDescriptor;
import unnamed.RegistryElement;
import unnamed.RegistryManager;
import unnamed.XMLRegistryImpl;

/**
 * An installer built from a project file whose component depends on an installed component (Evaluate Dependencies:
 * ComponentDependency, FlexeraDependencyManager, FlexeraUninstallerLocator) stops while the product
 * registry lacks it and installs once the registry holds it. The base product's entry is written
 * here as an install would register it: installs in this tree save the registry but add no product.
 */
class RegistryDependencyTest {

    private static final String BASE_COMPONENT = "6a1e2f30-7b4c-4d5e-8f90-a1b2c3d4e5f6";

    private static String installFile(String id, Path payload, String name) {
        return "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"" + id + "\">\n"
            + "        <property name=\"sourcePath\">" + payload + "</property>\n"
            + "        <property name=\"sourceName\">base.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">" + name + "</property>\n"
            + "      </piece>\n";
    }

    /**
     * Adds to the product registry file a base product with the component BASE_COMPONENT and an
     * uninstaller component, as an install of it registers them.
     */
    private static void registerBase(File registry, Path base) {
        RegistryManager manager = RegistryManager.getInstance();
        manager.loadRegistryFrom(registry.getPath(), true);
        XMLRegistryImpl reg = (XMLRegistryImpl) manager.getCurrentRegistry();
        IProductDescriptor product = reg.createProduct();
        ((RegistryElement) product.getDelegate()).setAttribute("id", "1d2e3f40-5a6b-4c7d-8e9f-0a1b2c3d4e5f");
        product.setName("Base");
        product.setVersion("1.0.0.0");
        product.setInstallationPath(base.toString());
        product = manager.addProduct(product);
        FeatureDescriptor feature = reg.createFeature();
        feature.setName("Application");
        feature.setShortName("app");
        manager.addFeature(feature, product);
        String[][] components = {{BASE_COMPONENT, "BaseCore", "base.txt"}, {"7b8c9d0e-1f2a-4b3c-8d4e-5f6a7b8c9d0e", "Uninstall Base", "Uninstall"}};
        for (String[] c : components) {
            IComponentDescriptor component = reg.createComponent();
            ((RegistryElement) component.getDelegate()).setAttribute("id", c[0]);
            component.setName(c[1]);
            component.setVersion("1.2.0.0");
            component.setInstallationPath(base.resolve(c[2]).toString());
            reg.addComponentToFeature(component, feature);
        }
        manager.save(true);
    }

    /** The dependent product's head for Installers.project: a component that depends on BASE_COMPONENT (Core shows the result). */
    private static final String NEEDS_BASE = "    <preInstall>\n"
        + "      <piece class=\"com.zerog.ia.installer.actions.EvaluateDependenciesAction\" id=\"20\"/>\n"
        + "    </preInstall>\n"
        + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"11\">\n"
        + "      <property name=\"componentName\">NeedsBase</property>\n"
        + "      <property name=\"uniqueId\">" + BASE_COMPONENT + "</property>\n"
        + "      <property name=\"checksDependency\">true</property>\n"
        + "      <piece class=\"com.zerog.ia.installer.ComponentDependency\" id=\"12\">\n"
        + "        <property name=\"matchingKeyFileReturnVariable\">$BASE_UNINSTALLER$</property>\n"
        + "      </piece>\n"
        + "    </piece>\n";

    @Test
    void dependencyOnAnInstalledComponentIsSatisfiedOnlyOnceItIsRegistered(@TempDir Path dir) throws Exception {
        // as root the installer's registry is /var/.com.zerog.registry.xml: it is put back as it was
        File registry = RegistryManager.getSystemRegistryFile();
        byte[] before = Installers.saveRegistry(registry);
        Path payload = Files.createDirectories(dir.resolve("payload"));
        Files.writeString(payload.resolve("base.txt"), "base");
        Path addon = dir.resolve("addon");
        try {
            // the builder writes the component's dependency into the installer it makes of the project file
            File addonJar = Installers.jar(dir, Installers.project(NEEDS_BASE, installFile("14", payload, "$DEPENDENCY_STATUS$-$DEPENDENCY_SUCCESSES$.txt")));
            String out = Installers.install(dir, addonJar, addon);
            assertEquals(2003 & 0xff, Installers.exitCode, out); // System.exit(2003): a dependency failed (8 bits on Unix)
            assertFalse(Files.exists(addon), out);

            Path base = Files.createDirectories(dir.resolve("base"));
            Files.writeString(base.resolve("base.txt"), "base");
            registerBase(registry, base);
            out = Installers.install(dir, addonJar, addon);
            assertTrue(Files.isRegularFile(addon.resolve("success-NeedsBase.txt")), out + "\n" + Files.readString(registry.toPath()));
        } finally {
            Installers.restoreRegistry(registry, before);
        }
    }

    /**
     * A satisfied dependency lists the installed component for the dependent one, so the dependent
     * component's own file is not installed again.
     */
    @Test
    void componentAlreadyInTheRegistryIsNotInstalledAgain(@TempDir Path dir) throws Exception {
        File registry = RegistryManager.getSystemRegistryFile();
        byte[] before = Installers.saveRegistry(registry);
        Path payload = Files.createDirectories(dir.resolve("payload"));
        Files.writeString(payload.resolve("base.txt"), "base");
        Path base = Files.createDirectories(dir.resolve("base"));
        Path addon = dir.resolve("addon");
        try {
            registerBase(registry, base);
            String head = NEEDS_BASE.substring(0, NEEDS_BASE.lastIndexOf("    </piece>")) + installFile("15", payload, "again.txt") + "    </piece>\n";
            File addonJar = Installers.jar(dir, Installers.project(head, installFile("14", payload, "core.txt")));
            String out = Installers.install(dir, addonJar, addon);
            assertTrue(Files.isRegularFile(addon.resolve("core.txt")), out);
            assertFalse(Files.exists(addon.resolve("again.txt")), out);
        } finally {
            Installers.restoreRegistry(registry, before);
        }
    }
}
