package unnamed;

import javax.swing.JMenuItem;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

/**
 * The menu item that moves the selected pieces to a magic folder: the folder of its id, or for a
 * shortcut the start menu's programs folder.
 */
public class MagicFolderMenuItem extends JMenuItem {
    private static final int SHORTCUTS_FOLDER_ID = 158;

    private int folderId;
    private boolean shortcutMode;

    public MagicFolderMenuItem(String text) {
        super(text);
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setShortcutMode(boolean shortcutMode) {
        this.shortcutMode = shortcutMode;
    }

    /** The folder to move to; null when that folder is not known here. */
    public MagicFolder getFolder() {
        return MagicFolder.get(shortcutMode ? SHORTCUTS_FOLDER_ID : folderId);
    }
}
