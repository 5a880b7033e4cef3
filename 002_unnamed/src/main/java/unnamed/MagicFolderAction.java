package unnamed;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

/** An action that puts something into a magic folder (its destination). */
public interface MagicFolderAction {
    MagicFolder getDestinationFolder();

    void setDestinationFolder(MagicFolder folder);
}
