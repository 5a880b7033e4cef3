/*
 * Lays out install media on disk and reads the files that support it. mediaSpan, mediaFile,
 * diskFile and diskDirName build on one another. Together they turn a location, a disk number and
 * a part number into location/Disk<n>/InstData/Resource<n>[-part<p>].zip, and mediaSpan wraps that
 * path in a MediaSpan. loadProperties and readSeaLocFile report failure by logging and returning
 * null instead of throwing. printError and printMessage only write when verbose logging is on.
 */
package unnamed;

import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.resources.Media;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;

public class MediaSpanUtil {
    public static MediaSpan mediaSpan(String location, long disk, long part) {
        File file = mediaFile(location, disk, part);
        // Every disk gets a Media with the same fixed capacity. The span's directory is
        // file.getParent(), which is location plus Disk<n>/InstData.
        return new MediaSpan(new Media("Disk" + disk, 681574400L), file.getName(), file.getParent(), disk, part);
    }

    public static File mediaFile(String location, long disk, long part) {
        // Only a part number above 1 adds a suffix. For example, disk 2 part 1 gives Resource2.zip
        // and disk 2 part 3 gives Resource2-part3.zip.
        return diskFile(location, disk, "Resource" + disk + (part > 1L ? "-part" + (new Long(part)).toString() : "") + ".zip");
    }

    public static File diskFile(String location, long disk, String fileName) {
        return new File(location, diskDirName(disk) + fileName);
    }

    public static String diskDirName(long disk) {
        // The result ends with a separator so diskFile can append the file name directly. For
        // example, disk 1 gives Disk1/InstData/ on a system that uses "/" as the separator.
        return "Disk" + disk + File.separator + "InstData" + File.separator;
    }

    /**
     * Returns the loaded properties, or null if opening or reading throws an IOException, which
     * includes a missing file. The stream is closed in both cases, and a failure to close is only
     * reported in debug mode.
     */
    public static Properties loadProperties(File file) {
        FileInputStream stream = null;

        Properties properties;
        try {
            stream = new FileInputStream(file);
            properties = new Properties();
            properties.load(stream);
            return properties;
        } catch (IOException e) {
            FlexeraLog.logError("Unable to load the properties file at: " + file.getAbsolutePath());
            properties = null;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                if (FlexeraLog.isDebugEnabled()) {
                    e.printStackTrace();
                    FlexeraLog.log("ZGMediaSpanUtil: IOException when closing stream: " + file.getAbsolutePath());
                }
            }

        }

        return properties;
    }

    public static File currentDirectory() {
        return PathResolver.resolve(".");
    }

    /**
     * The parent of directory is checked first, then directory itself. For example, "/a/b" tries
     * "/a/b/../sea_loc" and then "/a/b/sea_loc". Returns null when neither exists.
     */
    public static File findSeaLoc(String directory) {
        File seaLoc = new File(directory + "/../sea_loc");
        if (seaLoc.exists()) {
            return seaLoc;
        } else {
            seaLoc = new File(directory + "/sea_loc");
            if (seaLoc.exists()) {
                return seaLoc;
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the first line of the sea_loc file as UTF-8 and returns it as an absolute File. Any
     * IOException is logged and turned into a null return.
     */
    public static File readSeaLocFile(File file) {
        try {
            File seaLoc = findSeaLoc(file.getAbsolutePath());
            if (seaLoc == null) {
                if (!LifeCycleManager.isMergeModule()) {
                    System.err.println("SEA LOC WAS NOT FOUND, BUT THIS IS NOT A SUBINSTALLER. Resource location will probably fail");
                }

                // Fall back to the sea_loc file two levels above the super installer's resource directory
                File resourceDir = new File(VariableManager.getInstance().substitute("$ZG_SUPER_INSTALLER_RESOURCE_DIR$"));
                File parentDir = new File(resourceDir.getParent());
                seaLoc = new File(parentDir.getParent(), "sea_loc");
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(seaLoc), "UTF-8"));
            try {
                String location = reader.readLine();
                // A relative path in the file is resolved against the process's working directory.
                return new File((new File(location)).getAbsolutePath());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("readSEALocFile: ** WHAT DO WE DO NOW!!");
            FlexeraLog.logError("Should never reach here - could not find and read SEA-loc file: " + file.getAbsolutePath());
            return null;
        }
    }

    /**
     * Both the stack trace and the message depend on verbose mode, so nothing is printed when it
     * is off.
     */
    public static void printError(PrintStream stream, String source, String message, Exception e) {
        if (FlexeraLog.isVerbose()) {
            e.printStackTrace();
        }

        printMessage(stream, source, message);
    }

    public static void printMessage(PrintStream stream, String source, String message) {
        if (FlexeraLog.isVerbose()) {
            stream.println(source + "- " + message);
        }

    }
}
