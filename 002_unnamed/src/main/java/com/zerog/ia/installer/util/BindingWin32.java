package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Hashtable;

import unnamed.BuildLog;
import unnamed.PathArchiveEntry;

/**
 * The icons bound to a shortcut or launcher: the Windows icon resource (.ico) that goes into the
 * installer, the large and small icon images and the Mac OS X icon, each a folder (kept with its
 * access path) and a file name. At build time the .ico file is added to the installer; at design
 * time tempICOFile is the copy the designer shows.
 */
public class BindingWin32 extends InstallPiece {

    private String rawICOPath;
    private String icoName;
    private String tempICOFile;
    private String rawLargeIconPath;
    private String largeIconName;
    private String rawSmallIconPath;
    private String smallIconName;
    private String rawMacOSXIconPath;
    private String macOSXIconName;

    public static String[] getSerializableProperties() {
        return new String[] {"iCOPath", "iCOName", "largeIconPath", "largeIconName", "smallIconPath", "smallIconName", "macOSXIconPath", "macOSXIconName"};
    }

    @Override
    public String getVisualNameSelf() {
        return icoName == null ? "Icon" : icoName;
    }

    public String getRawICOPath() {
        return rawICOPath;
    }

    public String getICOPath() {
        return pathManager.restorePath(rawICOPath);
    }

    public void setICOPath(String path) {
        rawICOPath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getICOName() {
        return icoName;
    }

    public void setICOName(String name) {
        icoName = name;
    }

    public String getTempICOFile() {
        return tempICOFile;
    }

    public void setTempICOFile(String path) {
        tempICOFile = path;
    }

    public String getRawLargeIconPath() {
        return rawLargeIconPath;
    }

    public String getLargeIconPath() {
        return pathManager.restorePath(rawLargeIconPath);
    }

    public void setLargeIconPath(String path) {
        rawLargeIconPath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getLargeIconName() {
        return largeIconName;
    }

    public void setLargeIconName(String name) {
        largeIconName = name;
    }

    public String getRawSmallIconPath() {
        return rawSmallIconPath;
    }

    public String getSmallIconPath() {
        return pathManager.restorePath(rawSmallIconPath);
    }

    public void setSmallIconPath(String path) {
        rawSmallIconPath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public void setSmallIconName(String name) {
        smallIconName = name;
    }

    public String getRawMacOSXIconPath() {
        return rawMacOSXIconPath;
    }

    public String getMacOSXIconPath() {
        return pathManager.restorePath(rawMacOSXIconPath);
    }

    public void setMacOSXIconPath(String path) {
        rawMacOSXIconPath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getMacOSXIconName() {
        return macOSXIconName;
    }

    public void setMacOSXIconName(String name) {
        macOSXIconName = name;
    }

    /** Adds the .ico file to the installer, under its stored folder and name; a missing file is logged. */
    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable conditionChoices) {
        if (rawICOPath == null || icoName == null) {
            return;
        }
        File source = new File(pathManager.getSubstitutedFilePath(rawICOPath), icoName);
        try {
            out.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(rawICOPath, icoName), 0, -1L, source.getPath()));
        } catch (Exception e) {
            BuildLog.getInstance().logFileError("Icon", icoName, source.getPath(), e.getMessage());
        }
    }
}
