package unnamed;

import java.util.Properties;

/**
 * A VM pack the designer can bundle with installers: the properties of its vm.properties entry
 * (vm.name, vm.exe.path, vm.os, vm.platform, ...) with the pack's file name and folder.
 */
public class FlexeraVMPack extends Properties {
    /** Identifies the pack: its file name. */
    public String id;
    private String packName;
    private String directory;

    public FlexeraVMPack(String id, String packName, String directory) {
        this.id = id;
        this.packName = packName;
        this.directory = directory;
    }

    public String getPackName() {
        return packName;
    }

    public String getFileName() {
        return id;
    }

    public String getDirectory() {
        return directory;
    }

    public String getVMName() {
        return getProperty("vm.name");
    }

    public String getDisplayName() {
        String name = getVMName();
        return name != null ? name : packName;
    }

    public String getExePath() {
        return getProperty("vm.exe.path");
    }

    /** The operating system family: windows, unix, mac-osx or classic mac os. */
    public String getOS() {
        return getProperty("vm.os", "");
    }

    /** The platform within the family, e.g. win32, win64, linux, solaris, AIX, HP-UX, mac. */
    public String getPlatform() {
        return getProperty("vm.platform", "");
    }
}
