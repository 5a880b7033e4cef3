package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XSLT action run by the install of an installer: it transforms the XML file a copy action of
 * the same install put down, in place (keeping a backup), and into a variable.
 */
class PerformXSLTTest {
    private static final String STYLESHEET = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/>"
        + "<xsl:template match='/config'>port=<xsl:value-of select='@port'/></xsl:template>"
        + "</xsl:stylesheet>";

    @Test
    void transformsTheInstalledFile(@TempDir Path dir) throws Exception {
        Path src = Files.createDirectories(dir.resolve("src"));
        Files.writeString(src.resolve("server.xml"), "<config port='8080'/>");
        Files.writeString(src.resolve("port.xsl"), STYLESHEET);
        Path home = Files.createDirectories(dir.resolve("home"));
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", home.toString());

        CopyFile copy = new CopyFile();
        copy.setSourcePath(src.resolve("server.xml").toString());
        copy.setDestinationFolder(MagicFolder.get(155));
        PerformXSLT inPlace = new PerformXSLT();
        inPlace.setTargetAction(copy);
        inPlace.setSourceFileType(PerformXSLT.INSTALLED);
        inPlace.setTransformationSystemFilePath(src.resolve("port.xsl").toString());
        inPlace.setDestinationFileType(PerformXSLT.ORIGINAL_FILE);
        PerformXSLT toVariable = new PerformXSLT();
        toVariable.setSourceSystemFilePath(src.resolve("server.xml").toString());
        toVariable.setTransformationSystemFilePath(src.resolve("port.xsl").toString());
        toVariable.setDestinationFileType(PerformXSLT.IA_VARIABLE);
        toVariable.setDestinationVariable("$PORT_LINE$");
        PerformXSLT broken = new PerformXSLT();
        broken.setSourceSystemFilePath(src.resolve("server.xml").toString());
        broken.setDestinationFilePath(home.resolve("out.txt").toString());

        Installer installer = new Installer();
        ActionGroup group = new ActionGroup();
        group.addVisualChild(copy);
        group.addVisualChild(inPlace);
        group.addVisualChild(toVariable);
        installer.addVisualChild(group);
        installer.install();

        assertEquals("port=8080", Files.readString(home.resolve("server.xml")));
        assertEquals("<config port='8080'/>", Files.readString(home.resolve("server.xml.bak")));
        assertEquals("port=8080", VariableFacade.getInstance().getVariable("PORT_LINE"));
        // no stylesheet set: the action reports the invalid argument instead of failing the install
        assertEquals(IAStatus.ERROR, broken.installSelf().getSuccessLevel());
        assertTrue(!Files.exists(home.resolve("out.txt")));
    }
}
