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

    /**
     * Starts the archive/deploy service with lib/neo-archivedeploy.xml, which is created with no
     * archives when missing.
     */
    public static void setupArchiveDeploy() throws ServiceException {
        File settings = new File(getLibPath(), "neo-archivedeploy.xml");
        if (!settings.exists()) {
            settings.getParentFile().mkdirs();
            try (java.io.InputStream in = CFService.class.getResourceAsStream("/coldfusion/archivedeploy/neo-archivedeploy.xml")) {
                java.nio.file.Files.copy(in, settings.toPath());
            } catch (java.io.IOException e) {
                throw new ServiceException(e);
            }
        }
        coldfusion.archivedeploy.ArchiveDeployServiceImpl service = new coldfusion.archivedeploy.ArchiveDeployServiceImpl(settings, getPath());
        service.start();
        ServiceFactory.setArchiveDeployService(service);
    }

    /** The server's lib folder, without a trailing separator. */
    public static String getLibPath() {
        return getPath() + "lib";
    }
}
