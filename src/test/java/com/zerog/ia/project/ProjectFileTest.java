package com.zerog.ia.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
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
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.DigestMismatchException;
import unnamed.InstallScriptParser;
import unnamed.InstallerDigest;
import unnamed.ProjectLoadListener;
import unnamed.ProjectWriter;
import unnamed.ProjectXmlLoader;

class ProjectFileTest {

    static File sample() throws Exception {
        return new File(ProjectFileTest.class.getResource("/sample/sample.iap_xml").toURI());
    }

    @Test
    void handWrittenProjectLoads() throws Exception {
        Installer installer = ProjectXmlLoader.loadProject(sample());

        assertEquals("Sample Application", installer.getInstallerName());
        assertEquals("/opt/$PRODUCT_NAME$", installer.getProjectVariables().getProperty("USER_INSTALL_DIR"));
        Vector components = installer.getChildrenOfType(InstallComponent.class);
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
        assertEquals(1, installer.getPostInstallActions().size());
        assertEquals(installer, ((InstallPiece)installer.getPostInstallActions().get(0)).getInstaller());
    }

    @Test
    void savedProjectLoadsToTheSameModel(@TempDir Path dir) throws Exception {
        Installer first = ProjectXmlLoader.loadProject(sample());
        File saved = dir.resolve("copy.iap_xml").toFile();
        ProjectWriter.writeProject(saved, first, false);
        Installer second = ProjectXmlLoader.loadProject(saved);

        assertArrayEquals(ProjectWriter.toBytes(first), ProjectWriter.toBytes(second));
        String xml = Files.readString(saved.toPath());
        // stored values are written, not substituted ones
        assertTrue(xml.contains("$PRODUCT_NAME$ Core"), xml);
        assertTrue(xml.contains(">$IA_PROJECT_DIR$/files<"), xml);
        assertTrue(xml.contains(">$USER_INSTALL_DIR$<"), xml);
        assertTrue(xml.contains("<postInstall>"), xml);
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

    @Test
    void installScriptIsCheckedAgainstItsDigest() throws Exception {
        byte[] script = ProjectWriter.toBytes(ProjectXmlLoader.loadProject(sample()));
        InstallerDigest digest = InstallerDigest.parse(InstallerDigest.of(script).toString());

        Installer installer = InstallScriptParser.parse(new ByteArrayInputStream(script), digest);
        assertEquals("Sample Application", installer.getInstallerName());

        byte[] changed = new String(script, StandardCharsets.UTF_8).replace("readme.txt", "README.txt").getBytes(StandardCharsets.UTF_8);
        assertThrows(DigestMismatchException.class, () -> InstallScriptParser.parse(new ByteArrayInputStream(changed), digest));
    }

    @Test
    void rulesOfAParentDecideForItsChildren() throws Exception {
        Installer installer = ProjectXmlLoader.loadProject(sample());
        InstallPiece core = (InstallPiece)installer.getChildrenOfType(InstallComponent.class).get(0);
        InstallFile readme = (InstallFile)core.getVisualChildrenVector().get(0);
        assertTrue(readme.checkRules());
        core.addRule(new com.zerog.ia.installer.Rule() {
            public boolean checkSelf(java.util.Hashtable values) {
                return "yes".equals(VariableFacade.getInstance().getVariable("WANT_CORE"));
            }

            public String getVisualNameSelf() {
                return "want core";
            }
        });
        VariableFacade.getInstance().setVariable("WANT_CORE", "no");
        assertTrue(!readme.checkRules());
        assertTrue(readme.checkRulesSelf(null));
        VariableFacade.getInstance().setVariable("WANT_CORE", "yes");
        assertTrue(readme.checkRules());
    }
}
