package com.zerog.ia.designer.gui;

import java.awt.Frame;
import java.io.File;
import javax.swing.JFileChooser;

/** Lets the user pick a folder. */
public class DFolderSelectDialog {

    /** The absolute path of the chosen folder, or null when the user cancelled. */
    public static String getSelectedFolder(Frame parent, String startDirectory, String title) {
        JFileChooser chooser = new JFileChooser(startDirectory);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showDialog(parent, "Select") != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File folder = chooser.getSelectedFile();
        return folder == null ? null : folder.getAbsolutePath();
    }
}
