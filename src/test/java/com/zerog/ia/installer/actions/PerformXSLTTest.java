package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installers;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XSLT action run by the install of an installer (unnamed.install, silent, in its own JVM):
 * it transforms the XML file a copy action of the same install put down, in place (keeping a
 * backup), and into a variable.
 */
class PerformXSLTTest {
    private static final String STYLESHEET = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/>"
        + "<xsl:template match='/config'>port=<xsl:value-of select='@port'/></xsl:template>"
        + "</xsl:stylesheet>";

    private static String xslt(String source, String stylesheet, int destinationType, String extra) {
        return "      <piece class=\"com.zerog.ia.installer.actions.PerformXSLT\">\n"
            + "        <property name=\"sourceSystemFilePath\">" + source + "</property>\n"
            + "        <property name=\"transformationSystemFilePath\">" + stylesheet + "</property>\n"
            + "        <property name=\"destinationFileType\">" + destinationType + "</property>\n" + extra
            + "      </piece>\n";
    }

    @Test
    void transformsTheInstalledFile(@TempDir Path dir) throws Exception {
        // the install registers the product: the registry is put back as it was
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        Installers.REGISTRY.delete();
        Path src = Files.createDirectories(dir.resolve("src"));
        Files.writeString(src.resolve("server.xml"), "<config port='8080'/>");
        Files.writeString(src.resolve("port.xsl"), STYLESHEET);
        // a stylesheet that declares its output encoding: the variable holds the text it wrote
        Files.writeString(src.resolve("city.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text' encoding='ISO-8859-1'/><xsl:template match='/'>Zürich</xsl:template></xsl:stylesheet>");
        // a stylesheet packed with the installer from the project's folder (dir/build); the install runs in dir
        Files.writeString(Files.createDirectories(dir.resolve("build/xsl")).resolve("port.xsl"), STYLESHEET);
        Path home = dir.resolve("home");
        String body = "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">" + src + "</property>\n"
            + "        <property name=\"sourceName\">server.xml</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">server.xml</property>\n"
            + "      </piece>\n"
            + xslt("$USER_INSTALL_DIR$/server.xml", src.resolve("port.xsl").toString(), PerformXSLT.IA_VARIABLE,
                "        <property name=\"destinationVariable\">$PORT_LINE$</property>\n")
            + xslt("$USER_INSTALL_DIR$/server.xml", src.resolve("city.xsl").toString(), PerformXSLT.IA_VARIABLE,
                "        <property name=\"destinationVariable\">$CITY$</property>\n")
            + xslt("$USER_INSTALL_DIR$/server.xml", "", PerformXSLT.EXISTING, "        <property name=\"transformationFileType\">" + PerformXSLT.PREDEFINED
                + "</property>\n        <property name=\"resourcePath\">$IA_PROJECT_DIR$/xsl</property>\n        <property name=\"resourceName\">port.xsl</property>\n"
                + "        <property name=\"destinationFilePath\">$USER_INSTALL_DIR$/conf/port.txt</property>\n")
            + xslt("$USER_INSTALL_DIR$/server.xml", src.resolve("port.xsl").toString(), PerformXSLT.ORIGINAL_FILE, "")
            + Installers.UNINSTALLER;
        try {
            String out = Installers.install(dir, Installers.jar(dir, Installers.project("", body)), home);

            assertEquals("port=8080", Files.readString(home.resolve("server.xml")), out);
            assertEquals("<config port='8080'/>", Files.readString(home.resolve("server.xml.bak")));
            assertEquals("port=8080", Installers.variables(home).getProperty("PORT_LINE"), out);
            assertEquals("Zürich", Installers.variables(home).getProperty("CITY"), out);
            assertEquals("port=8080", Files.readString(home.resolve("conf/port.txt")), out);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }

    @Test
    void withoutAStylesheetTheActionReportsTheInvalidArgument(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("server.xml"), "<config port='8080'/>");
        PerformXSLT broken = new PerformXSLT();
        broken.setSourceSystemFilePath(dir.resolve("server.xml").toString());
        broken.setDestinationFilePath(dir.resolve("out.txt").toString());
        // the install goes on: the failure is the action's status, not an exception
        assertEquals(IAStatus.ERROR, broken.installSelf().getSuccessLevel());
        assertTrue(!Files.exists(dir.resolve("out.txt")));
    }
}
