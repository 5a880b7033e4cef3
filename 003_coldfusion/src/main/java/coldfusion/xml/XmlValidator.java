package coldfusion.xml;

import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;

import java.io.IOException;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Checks XML: well-formedness, validity against its DTD or against an XML schema (XSD). The
 * document and the schema may each be given as XML text, a URL or a file path. A validation
 * reports its findings in a struct: Status, Errors, FatalErrors and Warnings.
 */
public class XmlValidator implements ErrorHandler {
    private final String schema;
    private boolean allowXXE = XmlProcessor.allowExternalEntities;
    private final Array errors = new Array();
    private final Array fatalErrors = new Array();
    private final Array warnings = new Array();

    XmlValidator(String schema) {
        this.schema = schema;
    }

    public String getSchema() {
        return schema;
    }

    public void setAllowXXE(boolean allowXXE) {
        this.allowXXE = allowXXE;
    }

    public static Map doValidation(String xml) {
        return doValidation(xml, null, null);
    }

    public static Map doValidation(String xml, String schema) {
        return doValidation(xml, schema, null);
    }

    public static Map doValidation(String xml, String schema, Map xmlParserOptions) {
        XmlValidator v = new XmlValidator(schema);
        try {
            v.build(xml, xmlParserOptions).parse(XmlProcessor.getXMLInputSource(xml));
        } catch (SAXParseException e) {
            // already recorded by fatalError
        } catch (SAXException | IOException | ParserConfigurationException e) {
            v.fatalErrors.add(e.getMessage());
        }
        Struct result = new Struct();
        result.put("Status", v.errors.isEmpty() && v.fatalErrors.isEmpty());
        result.put("Errors", v.errors);
        result.put("FatalErrors", v.fatalErrors);
        result.put("Warnings", v.warnings);
        return result;
    }

    public static boolean isWellFormed(String xml) {
        return isWellFormed(xml, null);
    }

    public static boolean isWellFormed(String xml, Map xmlParserOptions) {
        if (xml == null || xml.trim().isEmpty()) {
            return false;
        }
        try {
            DocumentBuilderFactory f = newFactory();
            XmlProcessor.addParserPropertiesFromOptions(f, null, xmlParserOptions);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new XmlValidator(null));
            b.parse(new InputSource(new java.io.StringReader(xml)));
            return true;
        } catch (SAXException | IOException | ParserConfigurationException e) {
            return false;
        }
    }

    public static XmlNodeList parse(String xml, boolean caseSensitive, String schema) {
        return parse(xml, caseSensitive, schema, null);
    }

    /** Parses and validates; a document that is not valid is refused with its first error. */
    public static XmlNodeList parse(String xml, boolean caseSensitive, String schema, Map xmlParserOptions) {
        XmlValidator v = new XmlValidator(schema);
        Document doc;
        try {
            doc = v.build(xml, xmlParserOptions).parse(XmlProcessor.getXMLInputSource(xml));
        } catch (SAXException | IOException | ParserConfigurationException e) {
            throw new XmlProcessException("Parsing", e.getMessage());
        }
        if (!v.errors.isEmpty()) {
            throw new XmlProcessException("Validating", String.valueOf(v.errors.get(0)));
        }
        return new XmlNodeList(doc, caseSensitive);
    }

    private DocumentBuilder build(String xml, Map xmlParserOptions) throws ParserConfigurationException, SAXException {
        DocumentBuilderFactory f = newFactory();
        XmlProcessor.addParserPropertiesFromOptions(f, this, xmlParserOptions);
        f.setFeature(XmlProcessor.EXTERNAL_ENTITIES_FEATURE, allowXXE);
        f.setFeature(XmlProcessor.EXTERNAL_PARAMETER_ENTITIES_FEATURE, allowXXE);
        if (StringUtils.isBlank(schema)) {
            // validity against the document's own DTD
            f.setValidating(true);
        } else {
            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            InputSource in = XmlProcessor.getXMLInputSource(schema);
            StreamSource source = in.getByteStream() != null ? new StreamSource(in.getByteStream()) : new StreamSource(in.getCharacterStream());
            source.setSystemId(in.getSystemId());
            Schema compiled = sf.newSchema(source);
            f.setSchema(compiled);
        }
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(this);
        return b;
    }

    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory f = new org.apache.xerces.jaxp.DocumentBuilderFactoryImpl();
        f.setNamespaceAware(true);
        return f;
    }

    public void warning(SAXParseException e) {
        warnings.add(describe(e));
    }

    public void error(SAXParseException e) {
        errors.add(describe(e));
    }

    public void fatalError(SAXParseException e) throws SAXException {
        fatalErrors.add(describe(e));
        throw e;
    }

    private static String describe(SAXParseException e) {
        return "[Error] :" + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage();
    }
}
