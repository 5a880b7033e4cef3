package unnamed;

import java.io.File;
import java.util.Iterator;

/**
 * The project file of a template once unpacked: the template's top-level .iap_xml entry in the
 * unpack folder.
 */
public class TemplateProjectFile {
    private static final String PROJECT_SUFFIX = ".iap_xml";

    private final Template template;
    private File unpackDir;

    public TemplateProjectFile(String templatePath) {
        this.template = new Template(templatePath);
    }

    public void setUnpackDir(File unpackDir) {
        this.unpackDir = unpackDir;
    }

    /** The unpacked project file, or null when the template holds none at its top level. */
    public File getFile() {
        for (Iterator i = template.getEntries().iterator(); i.hasNext();) {
            String entry = (String) i.next();
            if (entry.endsWith(PROJECT_SUFFIX) && entry.indexOf('/') == -1 && entry.indexOf('\\') == -1) {
                return new File(unpackDir, entry);
            }
        }
        return null;
    }

    /**
     * Renames the unpacked project file to projectName.iap_xml in the unpack folder, replacing a
     * file of that name, so the new project is loaded under its own name.
     */
    public void setProjectName(String projectName) {
        File unpacked = getFile();
        File target = new File(unpackDir, projectName + PROJECT_SUFFIX);
        if (unpacked == null || !unpacked.exists() || unpacked.equals(target)) {
            return;
        }
        target.delete();
        if (!unpacked.renameTo(target)) {
            FlexeraLog.errorOut("cannot rename " + unpacked + " to " + target);
        }
    }
}
