package com.zerog.ia.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.InstallDirMF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.DigestMismatchException;
import unnamed.InstallScriptConverter;
import unnamed.InstallScriptParser;
import unnamed.InstallerDigest;
import unnamed.ProjectLoadListener;
import unnamed.ProjectWriter;
import unnamed.ProjectXmlLoader;

class ProjectFileTest {

    /** The sample project, made the current project so its sources resolve. */
    static File sample() throws Exception {
        File sample = new File(ProjectFileTest.class.getResource("/sample/sample.iap_xml").toURI());
        ZGPathManager.getInstance().setProjectFile(sample);
        return sample;
    }

    @Test
    void handWrittenProjectLoads() throws Exception {
        Installer installer = ProjectXmlLoader.loadProject(sample());

        assertEquals("Sample Application", installer.getInstallerName());
        assertEquals("/opt/$PRODUCT_NAME$", installer.getProjectVariables().getProperty("USER_INSTALL_DIR"));
        assertEquals("4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c11", installer.getInstallerInfoData().getProductID().toString());
        assertEquals("2.5.0.0", installer.getInstallerInfoData().getProductVersionString());
        Vector components = installer.getChildrenOfTypeVector(InstallComponent.class);
        assertEquals(1, components.size());
        InstallComponent core = (InstallComponent)components.get(0);
        assertEquals("SampleApp Core", core.getComponentName());
        Vector<?> children = core.getVisualChildrenVector();
        assertEquals(3, children.size());
        InstallFile readme = (InstallFile)children.get(0);
        assertInstanceOf(InstallDirMF.class, readme.getDestinationFolder());
        assertEquals("/opt/SampleApp", readme.getDestinationPath());
        assertTrue(readme.getSourceFile().isFile());
        InstallDirectory bin = (InstallDirectory)children.get(2);
        InstallFile run = (InstallFile)bin.getVisualChildrenVector().get(0);
        assertEquals("/opt/SampleApp" + File.separator + "bin", run.getDestinationPath());
        assertEquals(core, run.getInstallComponent());
        run.addInstallParents(new Vector(java.util.List.of(installer)));
        assertTrue(installer.isInstallChildPresent(run));
        run.removeFromTrees();
        assertFalse(installer.isInstallChildPresent(run));
        assertTrue(bin.getVisualChildrenVector().isEmpty());
        assertNull(run.getVisualParent());
        assertEquals(1, installer.getPostInstallActions().size());
        assertEquals(installer, ((InstallPiece)installer.getPostInstallActions().get(0)).getInstaller());
    }

    @Test
    void savedProjectLoadsToTheSameModel(@TempDir Path dir) throws Exception {
        Installer first = ProjectXmlLoader.loadProject(sample());
        File saved = dir.resolve("copy.iap_xml").toFile();
        ProjectWriter.writeProject(saved, first, false);
        Installer second = ProjectXmlLoader.loadProject(saved);

        // the first model is still open, so the second copy's pieces take new reference IDs (as a merge does)
        assertEquals(withoutReferenceIDs(ProjectWriter.toBytes(first)), withoutReferenceIDs(ProjectWriter.toBytes(second)));
        String xml = Files.readString(saved.toPath());
        // stored values are written, not substituted ones
        assertTrue(xml.contains("$PRODUCT_NAME$ Core"), xml);
        assertTrue(xml.contains(">$IA_PROJECT_DIR$/files<"), xml);
        assertTrue(xml.contains(">$USER_INSTALL_DIR$<"), xml);
        assertTrue(xml.contains("<postInstall>"), xml);
    }

    /** Settings the runtime and builder read: the installer's, an action's, a console's, a shortcut's icon (a piece outside the tree). */
    @Test
    void runtimeSettingsSurviveASave(@TempDir Path dir) throws Exception {
        Installer installer = ProjectXmlLoader.loadProject(sample());
        installer.setInstallLogPath("$USER_INSTALL_DIR$/logs");
        installer.setBillboardIntervals(2.5);
        installer.setUnsubstitutableVariables(new Vector(List.of("A", "B")));
        com.zerog.ia.installer.actions.UninstallIntroActionConsole intro = new com.zerog.ia.installer.actions.UninstallIntroActionConsole();
        intro.setTitle("Remove it");
        installer.getPreUninstallActions().add(intro);
        com.zerog.ia.installer.actions.CreateShortcut link = new com.zerog.ia.installer.actions.CreateShortcut();
        link.setShortcutIcon(new com.zerog.ia.installer.util.BindingWin32());
        link.getShortcutIcon().setICOName("app.ico");
        link.setShouldUninstall(false);
        ((InstallComponent)installer.getChildrenOfTypeVector(InstallComponent.class).get(0)).addVisualChild(link);
        File saved = dir.resolve("settings.iap_xml").toFile();
        ProjectWriter.writeProject(saved, installer, false);

        Installer again = ProjectXmlLoader.loadProject(saved);
        assertEquals("$USER_INSTALL_DIR$/logs", again.getInstallLogPath());
        assertEquals(2.5, again.getBillboardIntervals());
        assertEquals(List.of("A", "B"), again.getUnsubstitutableVariables());
        assertEquals("Remove it", ((com.zerog.ia.installer.actions.UninstallIntroActionConsole)again.getPreUninstallActions().get(0)).getTitle());
        com.zerog.ia.installer.actions.CreateShortcut link2 = (com.zerog.ia.installer.actions.CreateShortcut)again.getChildrenOfTypeVector(com.zerog.ia.installer.actions.CreateShortcut.class).get(0);
        assertEquals("app.ico", link2.getShortcutIcon().getICOName());
        assertFalse(link2.getShouldUninstall());
    }

    @Test
    void sourcePathsAreStoredAgainstAccessPaths(@TempDir Path dir) throws Exception {
        ZGPathManager paths = ZGPathManager.getInstance();
        paths.addAccessPath("$SHARED$", dir.resolve("shared").toString());
        paths.addAccessPath("$SHARED_LIB$", dir.resolve("shared/lib").toString());
        try {
            InstallFile jar = new InstallFile();
            jar.setSourcePath(dir.resolve("shared/lib/ext").toString());
            jar.setSourceName("a.jar");
            assertEquals("$SHARED_LIB$/ext", jar.getSourcePath());
            assertEquals(dir.resolve("shared/lib/ext/a.jar").toFile(), jar.getSourceFile());
            jar.setSourcePath(dir.resolve("sharedx").toString());
            assertEquals(dir.resolve("sharedx").toString(), jar.getSourcePath());
        } finally {
            paths.removeAccessPath("$SHARED$");
            paths.removeAccessPath("$SHARED_LIB$");
        }
    }

    @Test
    void malformedProjectGivesTheLoadErrorMessage(@TempDir Path dir) throws Exception {
        String[][] cases = {
            {"<project><piece class=\"com.zerog.ia.installer.Installer\">", "line 1"},
            {"<project><piece class=\"no.such.Piece\"/></project>", "no.such.Piece"},
            {"<project><piece class=\"com.zerog.ia.installer.Installer\"><property name=\"colour\">red</property></piece></project>", "no property \"colour\""},
            {"<project><piece class=\"com.zerog.ia.installer.InstallComponent\"/></project>", "not an Installer"},
            {"<project><piece class=\"com.zerog.ia.installer.Installer\"><info><property name=\"productID\">42</property></info></piece></project>", "bad id \"42\""},
            {"<project><piece class=\"com.zerog.ia.installer.Installer\"><installChild ref=\"9\"/></piece></project>", "unknown id \"9\""},
        };
        List<String> messages = new ArrayList<String>();
        ProjectXmlLoader.addListener(new ProjectLoadListener() {
            public void pieceLoaded(String pieceName) {
            }

            public void loadError(String message) {
                messages.add(message);
            }
        });
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            for (String[] c : cases) {
                File f = dir.resolve("bad.iap_xml").toFile();
                Files.writeString(f.toPath(), c[0]);
                messages.clear();
                buf.reset();
                assertNull(ProjectXmlLoader.loadProject(f), c[0]);
                assertEquals(-1, ProjectXmlLoader.loadStatus);
                ProjectXmlLoader.loadStatus = 0;
                assertEquals(1, messages.size());
                String m = messages.get(0);
                assertTrue(m.startsWith("Unable to load project " + f.getPath() + ": "), m);
                assertTrue(m.contains(c[1]), m);
                assertEquals(m, buf.toString().trim());
            }
        } finally {
            System.setErr(err);
            ProjectXmlLoader.removeListeners();
        }
    }

    /** A legacy project the converter refuses (no class declaration, or converted already) keeps its name and content. */
    @Test
    void aRefusedConversionLeavesTheProjectInPlace(@TempDir Path dir) throws Exception {
        for (String source : new String[] {"// no class here\n", "public class ia123 implements IAScript {\n}\n"}) {
            File project = dir.resolve("SetupBackup.iap").toFile();
            Files.writeString(project.toPath(), source);
            assertThrows(IllegalArgumentException.class, () -> InstallScriptConverter.convertInstallScript(project, null));
            assertEquals(source, Files.readString(project.toPath()));
        }
    }

    /** A component's dependency loads with the designer's listener on (it is named by its component's id) and is saved. */
    @Test
    void componentDependencyLoadsInTheDesignerAndIsSaved(@TempDir Path dir) throws Exception {
        List<String> names = new ArrayList<String>();
        ProjectXmlLoader.addListener(new ProjectLoadListener() {
            public void pieceLoaded(String pieceName) {
                names.add(pieceName);
            }

            public void loadError(String message) {
                names.add(message);
            }
        });
        try {
            File f = dir.resolve("dependency.iap_xml").toFile();
            Files.writeString(f.toPath(), "<project><piece class=\"com.zerog.ia.installer.Installer\"><piece class=\"com.zerog.ia.installer.InstallComponent\">"
                + "<property name=\"uniqueId\">6a1e2f30-7b4c-4d5e-8f90-a1b2c3d4e5f6</property><property name=\"checksDependency\">true</property>"
                + "<piece class=\"com.zerog.ia.installer.ComponentDependency\"/></piece></piece></project>");
            ProjectWriter.writeProject(f, ProjectXmlLoader.loadProject(f), false);
            assertTrue(names.toString().toLowerCase().contains("6a1e2f30-7b4c-4d5e-8f90-a1b2c3d4e5f6"), names.toString());
            InstallComponent component = (InstallComponent)ProjectXmlLoader.loadProject(f).getChildrenOfTypeVector(InstallComponent.class).get(0);
            assertTrue(component.getChecksDependency(), Files.readString(f.toPath()));
        } finally {
            ProjectXmlLoader.removeListeners();
        }
    }

    @Test
    void installScriptIsCheckedAgainstItsDigest() throws Exception {
        byte[] script = ProjectWriter.toBytes(ProjectXmlLoader.loadProject(sample()));
        InstallerDigest digest = InstallerDigest.parse(InstallerDigest.of(script).toString());

        Installer installer = InstallScriptParser.parse(new ByteArrayInputStream(script), digest);
        assertEquals("Sample Application", installer.getInstallerName());

        byte[] changed = new String(script, StandardCharsets.UTF_8).replace("readme.txt", "README.txt").getBytes(StandardCharsets.UTF_8);
        assertThrows(DigestMismatchException.class, () -> InstallScriptParser.parse(new ByteArrayInputStream(changed), digest));
    }

    /** A rule for the tests: passes while a variable has a value. */
    public static class VariableIs extends Rule {
        private String variable;
        private String value;

        public static String[] getSerializableProperties() {
            return new String[] {"variable", "value"};
        }

        public void setVariable(String variable) {
            this.variable = variable;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean checkSelf(Hashtable values) {
            return value.equals(VariableFacade.getInstance().getVariable(variable));
        }

        public String getVisualNameSelf() {
            return variable + "=" + value;
        }
    }

    private static VariableIs rule(String id, String variable, String value) {
        VariableIs r = new VariableIs();
        r.setRuleId(id);
        r.setVariable(variable);
        r.setValue(value);
        return r;
    }

    @Test
    void rulesCombineByExpressionAndSurviveASave(@TempDir Path dir) throws Exception {
        VariableFacade v = VariableFacade.getInstance();
        Installer installer = ProjectXmlLoader.loadProject(sample());
        InstallComponent core = (InstallComponent)installer.getChildrenOfTypeVector(InstallComponent.class).get(0);
        InstallFile readme = (InstallFile)core.getVisualChildrenVector().get(0);
        core.addRule(rule("A", "WANT_CORE", "yes"));
        core.addRule(rule("B", "LANG", "en"));
        core.setRuleExpression("A && !(B)");
        v.setVariable("WANT_CORE", "yes");
        v.setVariable("LANG", "de");
        assertTrue(readme.checkRules());
        assertTrue(readme.checkRulesSelf(null));
        v.setVariable("LANG", "en");
        assertFalse(readme.checkRules());

        File saved = dir.resolve("rules.iap_xml").toFile();
        ProjectWriter.writeProject(saved, installer, false);
        Installer again = ProjectXmlLoader.loadProject(saved);
        InstallComponent core2 = (InstallComponent)again.getChildrenOfTypeVector(InstallComponent.class).get(0);
        assertEquals("A && !(B)", core2.getRuleExpression());
        assertFalse(core2.checkRulesSelf(null));
        v.setVariable("LANG", "fr");
        assertTrue(core2.checkRulesSelf(null));

        // without an expression the rules are joined by the piece's operator
        core2.setRuleExpression("");
        v.setVariable("WANT_CORE", "no");
        assertFalse(core2.checkRulesSelf(null));
        core2.setLogically_AND_Rules(false);
        assertFalse(core2.checkRulesSelf(null));
        v.setVariable("LANG", "en");
        assertTrue(core2.checkRulesSelf(null));
        RuleEvaluationUtility.assignDefaultRuleExpressionForPiece(core2, core2.getRulesVector());
        assertEquals("A || B", core2.getRuleExpression());

        core2.setRuleExpression("A && C");
        assertThrows(IllegalArgumentException.class, () -> core2.checkRulesSelf(null));
        core2.setRuleExpression("A && (B");
        assertThrows(IllegalArgumentException.class, () -> core2.checkRulesSelf(null));
    }

    private static String withoutReferenceIDs(byte[] xml) {
        return new String(xml, java.nio.charset.StandardCharsets.UTF_8).replaceAll(" referenceID=\"[0-9A-F]*\"", "");
    }
}
