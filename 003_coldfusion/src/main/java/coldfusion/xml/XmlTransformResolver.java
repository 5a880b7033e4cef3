package coldfusion.xml;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Resolves xsl:include, xsl:import and document() references of an XSLT 1 stylesheet: against the
 * base URI the processor gives, else the folder of the stylesheet file, else as a URL, file or
 * template-relative path.
 */
class XmlTransformResolver implements URIResolver {
    private final String stylesheet;

    /** @param source the stylesheet's opened stream; references resolve from stylesheet */
    XmlTransformResolver(InputStream source, String stylesheet) {
        this.stylesheet = stylesheet;
    }

    /** @param source the reader over the inline stylesheet */
    XmlTransformResolver(Reader source, String stylesheet) {
        this.stylesheet = null;
    }

    public Source resolve(String href, String base) throws TransformerException {
        String target = href;
        try {
            if (base != null && !base.trim().isEmpty()) {
                target = new URI(base).resolve(href).toString();
            } else if (stylesheet != null && new File(stylesheet).isFile()) {
                target = new File(new File(stylesheet).getAbsoluteFile().getParentFile(), href).getPath();
            }
        } catch (Exception e) {
            target = href;
        }
        InputStream in = XmlProcessor.getXMLInputStream(target);
        if (in == null) {
            throw new TransformerException("Cannot resolve " + href);
        }
        StreamSource s = new StreamSource(in);
        s.setSystemId(target);
        return s;
    }
}
