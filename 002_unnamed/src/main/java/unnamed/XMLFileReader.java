package unnamed;

import com.zerog.xml.parser.ParseException;

import java.io.File;

/** Reads an XML file, such as the XML install log, into an XmlNode tree. */
public class XMLFileReader {
    private final File file;

    public XMLFileReader(File file) {
        this.file = file;
    }

    /** The root element of the file. */
    public XmlNode readRoot() throws ParseException {
        return new XmlParser(file).parse();
    }
}
