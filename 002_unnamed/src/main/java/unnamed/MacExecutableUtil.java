package unnamed;

import java.io.File;

/** The executable inside a Mac OS X application bundle (Name.app/Contents/MacOS/Name). */
public class MacExecutableUtil {
    /** The bundle's executable name: the bundle's file name without ".app". */
    public static String getMacExecutableName(String appPath) {
        String name = new File(appPath).getName();
        return name.toLowerCase().endsWith(".app") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * The path of the executable in the bundle; with quote, the path is put in double quotes for a
     * shell command line.
     */
    public static String formatExecutable(String appPath, String executableName, boolean quote) {
        String path = appPath + "/Contents/MacOS/" + executableName;
        return quote ? "\"" + path + "\"" : path;
    }
}
