package unnamed;

import java.awt.Frame;

import javax.swing.JFileChooser;

/**
 * A modal dialog in which the user picks a folder.
 */
public class DirectoryChooserDialog {
    private final Frame owner;

    private boolean filesToo = false;

    public DirectoryChooserDialog(Frame owner) {
        this.owner = owner;
    }

    /** With filesToo, a file may be picked as well as a folder. */
    public DirectoryChooserDialog(Frame owner, boolean filesToo) {
        this.owner = owner;
        this.filesToo = filesToo;
    }

    /** The absolute path of the folder chosen, or null when the dialog is cancelled. */
    public String choose() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(filesToo ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
