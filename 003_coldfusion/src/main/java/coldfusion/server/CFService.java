package coldfusion.server;

import java.io.File;

/**
 * Sets up the server's services. The server's root folder is the system property
 * coldfusion.rootDir (the working directory when unset).
 */
public class CFService {
    public static boolean loadingServicesAtStartup = false;

    /** The server's root folder, ending with a separator. */
    public static String getPath() {
        String root = System.getProperty("coldfusion.rootDir", System.getProperty("user.dir"));
        return root.endsWith(File.separator) ? root : root + File.separator;
    }

    /** The server's lib folder, without a trailing separator. */
    public static String getLibPath() {
        return getPath() + "lib";
    }
}
