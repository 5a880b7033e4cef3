package coldfusion.xml;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.runtime.Array;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlProcessorTest {
    static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='order'><xs:complexType><xs:sequence>"
        + "<xs:element name='qty' type='xs:int' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element></xs:schema>";
    static final String ORDER = "<order><qty>2</qty><qty>5</qty></order>";

    @TempDir
    Path dir;

    @Test
    void parsesStringAndFileWithSchema() throws Exception {
        XmlNodeList doc = XmlProcessor.parse(ORDER, false);
        assertEquals("DOCUMENT_NODE", XmlProcessor.getXmlNodeType(doc));
        assertEquals("order", doc.getFirstNode().getFirstChild().getNodeName());

        File xml = dir.resolve("order.xml").toFile();
        File xsd = dir.resolve("order.xsd").toFile();
        Files.writeString(xml.toPath(), ORDER);
        Files.writeString(xsd.toPath(), XSD);
        XmlNodeList valid = XmlProcessor.parse(xml.getPath(), true, xsd.getPath());
        assertEquals(2, valid.getFirstNode().getFirstChild().getChildNodes().getLength());

        XmlProcessException bad = assertThrows(XmlProcessException.class,
            () -> XmlProcessor.parse("<order><qty>many</qty></order>", false, XSD));
        assertEquals("Validating", bad.operation);

        Map result = XmlProcessor.SchemaValidate("<order><price/></order>", XSD);
        assertEquals(Boolean.FALSE, result.get("status"));
        assertFalse(((List) result.get("errors")).isEmpty());
        assertEquals(Boolean.TRUE, XmlProcessor.SchemaValidate(ORDER, XSD).get("STATUS"));
    }

    @Test
    void isXmlAndNodeTypes() {
        assertTrue(XmlProcessor.IsXML(ORDER));
        assertFalse(XmlProcessor.IsXML("<order><qty></order>"));
        assertFalse(XmlProcessor.IsXML("plain text"));
        XmlNodeList doc = XmlProcessor.parse("<a x='1'><!--c-->t</a>", false);
        org.w3c.dom.Node a = doc.getFirstNode().getFirstChild();
        assertEquals("ELEMENT_NODE", XmlProcessor.getXmlNodeType(new XmlNodeList(a, false)));
        assertEquals("COMMENT_NODE", XmlProcessor.getXmlNodeType(new XmlNodeList(a.getFirstChild(), false)));
        assertEquals("TEXT_NODE", XmlProcessor.getXmlNodeType(new XmlNodeList(a.getLastChild(), false)));
        assertEquals("ATTRIBUTE_NODE", XmlProcessor.getXmlNodeType(new XmlNodeList(a.getAttributes().item(0), false)));
        assertThrows(XmlUnsupportedArgumentException.class, () -> XmlProcessor.getXmlNodeType("x"));
    }

    @Test
    void transformsWithXslt1And2() throws Exception {
        String xslt1 = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text'/><xsl:param name='sep'/>"
            + "<xsl:template match='/'><xsl:for-each select='//qty'><xsl:value-of select='.'/><xsl:value-of select='$sep'/></xsl:for-each></xsl:template>"
            + "</xsl:stylesheet>";
        Map params = new HashMap();
        params.put("sep", ";");
        assertEquals("2;5;", XmlProcessor.transform(ORDER, xslt1, params, false));

        // XSLT 2: xsl:sequence with sum() over typed values and string-join
        String xslt2 = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text'/>"
            + "<xsl:template match='/'><xsl:value-of select=\"string-join(for $q in //qty return string($q * 10), ',')\"/></xsl:template>"
            + "</xsl:stylesheet>";
        assertEquals("20,50", XmlProcessor.transform(ORDER, xslt2, null, true));

        File file = dir.resolve("sum.xsl").toFile();
        Files.writeString(file.toPath(), xslt2.replace("string-join(for $q in //qty return string($q * 10), ',')", "sum(//qty)"));
        assertEquals("7", XmlProcessor.transform(ORDER, file.getPath(), null, true));
        assertEquals("7", XmlProcessor.transform(XmlProcessor.parse(ORDER, false).getFirstNode(), file.getPath(), null, false));
    }

    @Test
    void searchesWithXPath() {
        XmlNodeList doc = XmlProcessor.parse(ORDER, false);
        Object nodes = XmlProcessor.search(doc, "//qty", null);
        assertEquals(2, ((Array) nodes).size());
        assertEquals("5", ((XmlNodeList) ((Array) nodes).get(1)).getFirstNode().getTextContent());
        assertEquals(7.0, XmlProcessor.search(doc, "sum(//qty)", null));
        assertEquals(Boolean.TRUE, XmlProcessor.search(ORDER, "count(//qty) = 2", null));
        assertEquals("2", XmlProcessor.search(doc, "string(//qty[1])", null));
        assertTrue(((Array) XmlProcessor.search(doc, "//price", null)).isEmpty());
        assertThrows(XmlProcessor.XmlSearchException.class, () -> XmlProcessor.search(doc, "//[", null));
    }
}
