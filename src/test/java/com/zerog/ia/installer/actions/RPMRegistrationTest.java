package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.installer.Installers;

/**
 * Install RPM Package inside a silent install registers the product in the RPM database (Debian's
 * rpm keeps it under $HOME/.rpmdb, so the run's own HOME gives a private one), and the uninstaller's
 * "RPM Entries" step removes it again. Skipped where rpm or rpmbuild is missing.
 */
class RPMRegistrationTest {

    @Test
    void installRegistersThePackageAndUninstallRemovesIt(@TempDir Path dir) throws Exception {
        assumeTrue(new File("/usr/bin/rpm").canExecute() && new File("/usr/bin/rpmbuild").canExecute(), "rpm/rpmbuild not installed");
        File registry = Installers.REGISTRY;
        byte[] before = Installers.saveRegistry(registry);
        Installers.ENVIRONMENT.put("HOME", dir.toString());
        try {
            String project = Installers.project("", Installers.UNINSTALLER
                + "      <piece class=\"com.zerog.ia.installer.actions.InstallRPMPackage\" id=\"r1\">\n"
                + "        <property name=\"packageName\">sample-app</property>\n"
                + "        <property name=\"packageVersion\">2.5</property>\n"
                + "      </piece>\n");
            Path app = dir.resolve("app");
            String out = Installers.install(dir, Installers.jar(dir, project), app);
            assertTrue(query(dir).contains("sample-app-2.5-1"), out);
            out = Installers.uninstall(dir, app);
            assertTrue(query(dir).contains("package sample-app is not installed"), out);
        } finally {
            Installers.ENVIRONMENT.remove("HOME");
            Installers.restoreRegistry(registry, before);
        }
    }

    /** What `rpm -q sample-app` says with the test's HOME. */
    private static String query(Path home) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("rpm", "-q", "sample-app").redirectErrorStream(true);
        pb.environment().put("HOME", home.toString());
        Process p = pb.start();
        p.getOutputStream().close();
        String text = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(30, TimeUnit.SECONDS), text);
        return text;
    }
}
