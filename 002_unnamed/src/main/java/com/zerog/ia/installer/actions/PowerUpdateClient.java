package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

/**
 * Installs the update client of the product: one file per platform (Windows, Unix, Mac OS X), each
 * a project folder and a file name, bundled with the installer; at install time the file of the
 * running platform is copied to the destination folder.
 */
public class PowerUpdateClient extends FileAction {

    public static String[] getSerializableProperties() {
        return new String[] { "windowsSourcePath", "windowsSourceName", "unixSourcePath", "unixSourceName",
            "macSourcePath", "macSourceName", "destinationFolder", "destinationName" };
    }

    private String rawWindowsSourcePath;
    private String windowsSourceName;
    private String rawUnixSourcePath;
    private String unixSourceName;
    private String rawMacSourcePath;
    private String macSourceName;

    @Override
    public String getVisualNameSelf() {
        return "Install Update Client";
    }

    public String getRawWindowsSourcePath() {
        return rawWindowsSourcePath;
    }

    public String getWindowsSourcePath() {
        return pathManager.restorePath(rawWindowsSourcePath);
    }

    public void setWindowsSourcePath(String path) {
        rawWindowsSourcePath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getWindowsSourceName() {
        return windowsSourceName;
    }

    public void setWindowsSourceName(String name) {
        windowsSourceName = name;
    }

    public String getRawUnixSourcePath() {
        return rawUnixSourcePath;
    }

    public String getUnixSourcePath() {
        return pathManager.restorePath(rawUnixSourcePath);
    }

    public void setUnixSourcePath(String path) {
        rawUnixSourcePath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getUnixSourceName() {
        return unixSourceName;
    }

    public void setUnixSourceName(String name) {
        unixSourceName = name;
    }

    public String getRawMacSourcePath() {
        return rawMacSourcePath;
    }

    public String getMacSourcePath() {
        return pathManager.restorePath(rawMacSourcePath);
    }

    public void setMacSourcePath(String path) {
        rawMacSourcePath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getMacSourceName() {
        return macSourceName;
    }

    public void setMacSourceName(String name) {
        macSourceName = name;
    }

    /** Adds the client files to the installer being built. */
    @Override
    public void zipTo(com.zerog.resources.ZGBuildOutputStream out, Hashtable conditionChoices) {
        com.zerog.ia.designer.build.ZipToUtility.powerUpdateClientZipTo(this, getInstaller(), out, conditionChoices);
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = newStatus();
        String path = ZGUtil.WIN32 ? rawWindowsSourcePath : ZGUtil.MACOSX ? rawMacSourcePath : rawUnixSourcePath;
        String name = ZGUtil.WIN32 ? windowsSourceName : ZGUtil.MACOSX ? macSourceName : unixSourceName;
        if (path == null || name == null) {
            status.appendStatus("no update client for this platform", IAStatus.WARNING);
            return status;
        }
        File source = new File(pathManager.getSubstitutedFilePath(path), name);
        try {
            if (!source.isFile()) {
                // a built installer carries the file in its media, by the archive path the build gave it
                source = File.createTempFile("client", name);
                source.deleteOnExit();
                try (InputStream in = com.zerog.resources.ZGExternalMediaLoader.getInstance().getResource(ZGUtil.makeZipArchivePath(pathManager.restorePath(path), name)).getInputStream()) {
                    Files.copy(in, source.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            CopyFile.copyFile(source, new File(getDestinationPath(), name));
        } catch (IOException e) {
            status.appendStatus("could not install " + name + ": " + e.getMessage(), IAStatus.ERROR);
        }
        return status;
    }
}
