package coldfusion.xml;

/**
 * Where relative XML file names are looked up: the folder of the page being run, given by the
 * system property coldfusion.xml.basedir when no page runs.
 */
final class XmlPathUtil {
    private XmlPathUtil() {
    }

    static String getTemplatePathBaseDir() {
        return System.getProperty("coldfusion.xml.basedir");
    }
}
