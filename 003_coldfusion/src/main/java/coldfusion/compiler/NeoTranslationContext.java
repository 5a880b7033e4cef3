package coldfusion.compiler;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** The state of translating one page: its file, class name, encoding and the files it depends on. */
public class NeoTranslationContext {
    public final Vector dependency = new Vector();
    public long lastModified;
    private final Vector cftags;
    private final ServletContext application;
    private final File pageFile;
    private final String className;
    private String pageEncoding;
    private boolean staticSupport;
    private final Map closureTable = new HashMap();
    private final Map propertyTable = new HashMap();

    public NeoTranslationContext(Vector cftags, ServletContext application, File pageFile, String className) {
        this.cftags = cftags;
        this.application = application;
        this.pageFile = pageFile;
        this.className = className;
    }

    public TemplateReader getPageReader() throws IOException {
        return new TemplateReader(pageFile, pageEncoding);
    }

    public File getPageFile() {
        return pageFile;
    }

    public String getClassName() {
        return className;
    }

    public void setPageEncoding(String encoding) {
        this.pageEncoding = encoding;
    }

    public void setStaticSupport(boolean b) {
        this.staticSupport = b;
    }

    public void setPageDependency(File f) {
        if (!dependency.contains(f)) {
            dependency.add(f);
        }
        if (dependency.size() == 1) {
            lastModified = f.lastModified();
        }
    }

    public Map getClosureTable() {
        return closureTable;
    }

    public void resetPropertyTable() {
        propertyTable.clear();
    }
}
