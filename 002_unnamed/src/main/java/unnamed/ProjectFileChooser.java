package unnamed;

import java.awt.Frame;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Lets the user pick a project file (.iap_xml, or a merge module .iam.zip when merging). */
public class ProjectFileChooser {

    /** The chosen file's absolute path, or null when the user cancelled. */
    public static String chooseProjectFile(final boolean forMerge, Frame parent) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(forMerge ? "Choose a Project to Merge" : "Open Project");
        chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                return f.isDirectory() || name.endsWith(".iap_xml") || (forMerge && name.endsWith(".iam.zip"));
            }

            @Override
            public String getDescription() {
                return forMerge ? "Projects and merge modules" : "Projects";
            }
        });
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
