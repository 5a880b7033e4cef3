package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.Installers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A custom-code jar named in a project: its action runs inside the install (unnamed.install,
 * silent, in its own JVM) and inside the uninstall by the uninstaller the install wrote, working
 * on the installer's variables through the proxies; a rule from a jar of its own, which no action
 * uses, keeps another action from running, and so does one whose code fails.
 * The child JVM reaches these classes only through the jar.
 */
class CustomCodeTest {

    /** Sets $GREETING$ at install and writes it out, as the uninstall sees it, to $MARKER$. */
    public static class Greeting extends CustomCodeAction {
        @Override
        public void install(InstallerProxy ip) throws InstallException {
            ip.setVariable("GREETING", ip.substitute("hello from $PRODUCT_NAME$"));
        }

        @Override
        public void uninstall(UninstallerProxy up) throws InstallException {
            try {
                Files.writeString(Path.of(up.substitute("$MARKER$")), up.substitute("$GREETING$"));
            } catch (java.io.IOException e) {
                throw new InstallException(e.getMessage());
            }
        }

        @Override
        public String getInstallStatusMessage() {
            return "greeting";
        }

        @Override
        public String getUninstallStatusMessage() {
            return "greeting";
        }
    }

    /** Fails the install if it runs; the rule below keeps it out. */
    public static class Forbidden extends Greeting {
        @Override
        public void install(InstallerProxy ip) throws InstallException {
            ip.setVariable("GREETING", "forbidden ran");
        }
    }

    public static class Never extends CustomCodeRule {
        @Override
        public boolean evaluateRule() {
            return false;
        }
    }

    /** A rule that cannot give an answer: the piece it is on must not be taken. */
    public static class Failing extends CustomCodeRule {
        @Override
        public boolean evaluateRule() {
            throw new IllegalStateException("no answer");
        }
    }

    private static String rule(Class<?> c) {
        return "        <rule class=\"com.zerog.ia.installer.rules.CustomRule\">"
            + "<property name=\"clientClassFullName\">" + c.getName() + "</property></rule>\n";
    }

    private static String action(Class<?> c, String rule) {
        return "      <piece class=\"com.zerog.ia.installer.actions.CustomAction\">\n"
            + "        <property name=\"clientClassFullName\">" + c.getName() + "</property>\n" + rule
            + "      </piece>\n";
    }

    @Test
    void theJarsActionRunsInTheInstallAndTheUninstall(@TempDir Path dir) throws Exception {
        // the install registers the product: the registry is put back as it was
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        Installers.REGISTRY.delete();
        Path home = dir.resolve("home");
        Path marker = dir.resolve("uninstalled.txt");
        File code = Installers.classJar(dir.resolve("custom.jar"), Greeting.class, Forbidden.class);
        File ruleCode = Installers.classJar(dir.resolve("rule.jar"), Never.class, Failing.class);
        String project = Installers.project("    <variable name=\"MARKER\">" + marker + "</variable>\n",
            action(Greeting.class, "") + action(Forbidden.class, rule(Never.class))
                + action(Forbidden.class, rule(Failing.class)) + Installers.UNINSTALLER);
        try {
            String out = Installers.install(dir, Installers.jar(dir, project, code, ruleCode), home);
            assertEquals("hello from Sample", Installers.variables(home).getProperty("GREETING"), out);

            out = Installers.uninstall(dir, home);
            assertTrue(Files.exists(marker), out);
            assertEquals("hello from Sample", Files.readString(marker), out);
            assertFalse(Files.exists(home.resolve("uninstaller.jar")), out);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }
}
