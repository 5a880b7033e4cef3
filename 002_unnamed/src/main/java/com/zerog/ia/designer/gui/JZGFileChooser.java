package com.zerog.ia.designer.gui;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The designer's file chooser: a Swing JFileChooser with a title, a mode (0 open, 1 save, as with
 * an AWT FileDialog) and the extension filters the designer offers, answering as a directory and a
 * file name.
 */
public class JZGFileChooser extends JFileChooser {

    private String directory;
    private String file;

    public JZGFileChooser(String title, int mode) {
        setDialogTitle(title);
        setDialogType(mode == 1 ? SAVE_DIALOG : OPEN_DIALOG);
    }

    /** Offers files with the extension (".gif" or "gif"). */
    public void addExtensionFilter(String extension, String description) {
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        FileNameExtensionFilter filter = new FileNameExtensionFilter(description, ext);
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    public void addImageExtensionFilter(boolean allowAll) {
        setAcceptAllFileFilterUsed(allowAll);
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Images", "gif", "jpg", "jpeg", "png", "bmp");
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    public void addCodeArchiveExtensionFilter(boolean allowAll, boolean withFolders) {
        setAcceptAllFileFilterUsed(allowAll);
        if (withFolders) {
            setFileSelectionMode(FILES_AND_DIRECTORIES);
        }
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Code archives", "jar", "zip");
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    public void setDirectory(String directory) {
        if (directory != null) {
            setCurrentDirectory(new File(directory));
        }
    }

    /**
     * Shows the chooser; afterwards getDirectory (ending in a separator, as an AWT FileDialog's)
     * and getFile tell the choice (null when cancelled). Answers JFileChooser's option (1 cancel).
     * With the enclosing folder box ticked, a new project goes into a folder of its own name.
     */
    public int showDialog(Frame parent) {
        directory = null;
        file = null;
        int option = showDialog(parent, null);
        if (option == APPROVE_OPTION && getSelectedFile() != null) {
            File chosen = getSelectedFile();
            file = chosen.getName();
            if (defaultExtension != null && file.indexOf('.') < 0) {
                file = file + defaultExtension;
            }
            File dir = chosen.getAbsoluteFile().getParentFile();
            if (getCreateEnclosingFolder()) {
                String base = file.indexOf('.') > 0 ? file.substring(0, file.indexOf('.')) : file;
                dir = new File(dir, base);
                dir.mkdirs();
            }
            directory = dir.getPath() + File.separator;
        }
        return option;
    }

    private String defaultExtension;
    private javax.swing.JCheckBox enclosingFolder;
    private boolean showLangBox;

    /** The file name the chooser starts with. */
    public void setFile(String name) {
        setSelectedFile(new File(getCurrentDirectory(), name));
    }

    /** Added to a chosen name that has no extension (".iap_xml"). */
    public void setDefaultExtension(String extension) {
        defaultExtension = extension;
    }

    /** Offers the designer's XML project files (.iap_xml). */
    public void addXMLProjectExtensionFilter() {
        addExtensionFilter(".iap_xml", com.zerog.util.IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaProjectFiles"));
    }

    /** Shows a "create enclosing folder" box under the chooser (ticked). */
    public void setEnclosingFolderCheckboxVisible(boolean visible) {
        if (visible && enclosingFolder == null) {
            enclosingFolder = new javax.swing.JCheckBox(com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.createSubfolder"), true);
            setAccessory(enclosingFolder);
        }
        if (enclosingFolder != null) {
            enclosingFolder.setVisible(visible);
        }
    }

    public boolean getCreateEnclosingFolder() {
        return enclosingFolder != null && enclosingFolder.isVisible() && enclosingFolder.isSelected();
    }

    /** Whether the chooser is for a new project whose input language is then asked for. */
    public void setShowLangBox(boolean show) {
        showLangBox = show;
    }

    public boolean isShowLangBox() {
        return showLangBox;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFile() {
        return file;
    }
}
