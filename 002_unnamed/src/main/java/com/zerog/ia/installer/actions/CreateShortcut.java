package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Creates a shortcut to an installed file: on Unix and Mac OS X a symbolic link named by the
 * destination name in the destination folder, pointing at the file the target action installs
 * (useInstalledFile), or else at the source as a path of the target system. A Windows shortcut (.lnk)
 * needs the Windows shell and is not made by this installer. The shortcut icon is the icon binding.
 */
public class CreateShortcut extends FileAction {

    public static String[] getSerializableProperties() {
        return new String[] { "sourcePath", "sourceName", "destinationFolder", "destinationName", "shortcutIcon", "useInstalledFile", "targetAction" };
    }

    private BindingWin32 shortcutIcon;

    public BindingWin32 getShortcutIcon() {
        return shortcutIcon;
    }

    public void setShortcutIcon(BindingWin32 shortcutIcon) {
        this.shortcutIcon = shortcutIcon;
    }

    private FileAction targetAction;
    private boolean useInstalledFile;

    /** The action whose installed file the shortcut points at (with useInstalledFile). */
    public FileAction getTargetAction() {
        return targetAction;
    }

    public void setTargetAction(FileAction targetAction) {
        this.targetAction = targetAction;
    }

    public boolean getUseInstalledFile() {
        return useInstalledFile;
    }

    public void setUseInstalledFile(boolean useInstalledFile) {
        this.useInstalledFile = useInstalledFile;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = newStatus();
        if (ZGUtil.WIN32) {
            // Windows-only native step (a shell link): not made here.
            status.appendStatus("Windows shortcuts are not created by this installer", IAStatus.WARNING);
            return status;
        }
        File link = getDestinationFile();
        try {
            if (link.getParentFile() != null) {
                link.getParentFile().mkdirs();
            }
            Files.deleteIfExists(link.toPath());
            File target = useInstalledFile && targetAction != null ? targetAction.getDestinationFile() : getSourceFile();
            Files.createSymbolicLink(link.toPath(), target.toPath());
        } catch (IOException e) {
            status.appendStatus("could not create link " + link + ": " + e.getMessage(), IAStatus.ERROR);
        }
        return status;
    }
}
