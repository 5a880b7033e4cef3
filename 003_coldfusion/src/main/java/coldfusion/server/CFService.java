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

    /** Starts the data source service with the drivers of lib/neo-drivers.xml. */
    public static void setupSql() throws ServiceException {
        coldfusion.sql.Executive executive = new coldfusion.sql.Executive(new File(getLibPath(), "neo-drivers.xml"));
        executive.start();
        ServiceFactory.setDataSourceService(executive);
    }

    /** The server's lib folder, without a trailing separator. */
    public static String getLibPath() {
        return getPath() + "lib";
    }
}
