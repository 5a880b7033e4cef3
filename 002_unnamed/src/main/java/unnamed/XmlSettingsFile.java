package unnamed;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/** An XML build settings file, parsed when it is opened. */
public class XmlSettingsFile {

    private final Element rootElement;

    public XmlSettingsFile(File file) throws Exception {
        rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    public Element getRootElement() {
        return rootElement;
    }
}
