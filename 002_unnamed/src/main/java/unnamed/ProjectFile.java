package unnamed;

import java.io.File;

/** A project file of the designer, and how project files are named in its menus. */
public class ProjectFile extends File {

    public ProjectFile(String path) {
        super(path);
    }

    /** The file name followed by its folder, e.g. "Demo.iap_xml  (/home/u/Projects)". */
    public static String getMenuName(File projectFile) {
        String parent = projectFile.getAbsoluteFile().getParent();
        return parent == null ? projectFile.getName() : projectFile.getName() + "  (" + parent + ")";
    }
}
