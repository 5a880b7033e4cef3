package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.ExtractZip;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ProjectXmlLoader;

class InstallTest {

    @Test
    void projectInstallsItsFiles(@TempDir Path dir) throws Exception {
        File sample = new File(InstallTest.class.getResource("/sample/sample.iap_xml").toURI());
        ZGPathManager.getInstance().setProjectFile(sample);
        Installer installer = ProjectXmlLoader.loadProject(sample);
        installer.setVariable("USER_INSTALL_DIR", dir.resolve("$PRODUCT_NAME$").toString());

        installer.install();
        Path home = dir.resolve("SampleApp");

        long bytes = Files.size(home.resolve("readme.txt")) + Files.size(home.resolve("LICENSE.txt")) + Files.size(home.resolve("bin/run.sh"));
        InstallComponent core = (InstallComponent)installer.getInstallComponents().nextElement();
        installer.addInstallChild(core);  // reached twice, counted once
        installer.resetSizeRead();
        assertEquals(bytes, installer.getSize());

        assertEquals("Sample application.\nSee LICENSE.txt.\n", Files.readString(home.resolve("readme.txt")));
        assertTrue(Files.isRegularFile(home.resolve("LICENSE.txt")));
        assertTrue(Files.isRegularFile(home.resolve("bin/run.sh")));
    }

    @Test
    void targetActionsCopyAndExpand(@TempDir Path dir) throws Exception {
        Path src = Files.createDirectories(dir.resolve("src/conf"));
        Files.writeString(src.resolve("a.properties"), "a=1");
        Files.writeString(dir.resolve("src/notes.txt"), "new");
        File zip = dir.resolve("data.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data/x.txt"));
            out.write("x".getBytes());
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("no".getBytes());
        }
        Path home = dir.resolve("home");
        Files.createDirectories(home);
        Files.writeString(home.resolve("notes.txt"), "kept");
        VariableFacade.getInstance().setVariable("SRC", dir.resolve("src").toString());
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", home.toString());
        MagicFolder installDir = MagicFolder.get(155);

        ActionGroup group = new ActionGroup();
        CopyDirectory copyDir = new CopyDirectory();
        copyDir.setSourcePath("$SRC$/conf");
        copyDir.setDestinationFolder(installDir);
        CopyFile copyFile = new CopyFile();
        copyFile.setSourcePath("$SRC$/notes.txt");
        copyFile.setDestinationFolder(installDir);
        copyFile.setDestinationName("notes-copy.txt");
        ExtractZip expand = new ExtractZip();
        expand.setSourcePath(dir.toString());
        expand.setSourceName("data.zip");
        expand.setDestinationFolder(installDir);
        group.addVisualChild(copyDir);
        group.addVisualChild(copyFile);
        group.addVisualChild(expand);
        group.install();

        assertEquals("a=1", Files.readString(home.resolve("conf/a.properties")));
        assertEquals("new", Files.readString(home.resolve("notes-copy.txt")));
        assertEquals("x", Files.readString(home.resolve("data/x.txt")));
        assertTrue(!Files.exists(dir.resolve("escaped.txt")));
        CopyFile missing = new CopyFile();
        missing.setSourcePath("$SRC$/none.txt");
        missing.setDestinationFolder(installDir);
        IAStatus status = missing.installSelf();
        status.mergeStatus(expand.installSelf());
        assertEquals(IAStatus.ERROR, status.getSuccessLevel());
        assertTrue(status.report().get(1).startsWith("    Error: could not copy"), status.report().toString());
        // without overwrite an existing file stays
        CopyFile.copyFile(dir.resolve("src/notes.txt").toFile(), home.resolve("notes.txt").toFile(), false);
        assertEquals("kept", Files.readString(home.resolve("notes.txt")));
    }
}
