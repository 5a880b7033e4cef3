package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A project template: a zip archive holding a project file (.iap_xml) and the resources it
 * names, from which new projects are unpacked.
 */
public class Template {
    private final File file;

    public Template(File file) {
        this.file = file;
    }

    public Template(String path) {
        this(new File(path));
    }

    public File getFile() {
        return file;
    }

    private String description = "";
    private boolean readOnly;

    /** The key the template cache keeps it under: its absolute path. */
    public String getKey() {
        return file.getAbsolutePath();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly != null && readOnly.booleanValue();
    }

    /** The template's name: its file name without the .iam.zip extension. */
    public String getTemplateName() {
        String name = file.getName();
        return name.endsWith(".iam.zip") ? name.substring(0, name.length() - ".iam.zip".length()) : name;
    }

    /** The archive a new project is created from. */
    public File getTemplateSource() {
        return file;
    }

    /** A template is valid when it is an archive holding a project file (.iap_xml) at its top level. */
    public boolean isValid() {
        if (file == null || !file.isFile()) {
            return false;
        }
        for (java.util.Iterator i = getEntries().iterator(); i.hasNext();) {
            String entry = (String) i.next();
            if (entry.endsWith(".iap_xml") && entry.indexOf('/') == -1 && entry.indexOf('\\') == -1) {
                return true;
            }
        }
        return false;
    }

    /** The names of the archive's entries, in archive order; empty when it cannot be read. */
    public List getEntries() {
        List entries = new ArrayList();
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                entries.add(((ZipEntry) e.nextElement()).getName());
            }
        } catch (IOException e) {
            FlexeraLog.errorOut("cannot read template " + file + ": " + e.getMessage());
        }
        return entries;
    }
}
