package coldfusion.server;

import java.io.File;

/**
 * Sets up the server's services. The server's root folder is the system property
 * coldfusion.rootDir (the working directory when unset).
 */
public class CFService {
    public static boolean loadingServicesAtStartup = false;
    /** The install root as the command-line runner found it, without and with the trailing separator. */
    public static String _rootdir;
    public static String _path;
    /** Whether the install is a standalone server (web root wwwroot under the install root). */
    public static boolean _isStandalone;

    /** The server's root folder, ending with a separator: the one set in _path, else coldfusion.rootDir. */
    public static String getPath() {
        if (_path != null) {
            return _path;
        }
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
    /** Starts the NoSQL data source service (it holds no drivers in this project). */
    public static void setupNoSql(Object config) throws ServiceException {
        coldfusion.nosql.NoSQLServiceImpl service = new coldfusion.nosql.NoSQLServiceImpl();
        service.start();
        ServiceFactory.setNoSQLService(service);
    }

    /*
     * Stand-in: the services below (mail, PDF, charts, search, ORM, cloud storage, drivers, the
     * OSGi container, ...) belong to the full server and are not part of this project. Their
     * setup leaves them unset, so ServiceFactory hands out null for them.
     */

    public static void setupWatchService() {
    }

    public static void setupClientStorage() {
    }

    public static void setupCloudConfigService() {
    }

    public static void setupVendorCredentialService() {
    }

    public static void setupRegistry() {
    }

    public static void setupImageProviders() {
    }

    public static void setupFelixclassloader() {
    }

    public static void setupSecureProfileService() {
    }

    public static void setupJaxrs(Object config) {
    }

    public static void setupAdminAPI(Object config) {
    }

    public static void setupAdministrator(Object config) {
    }

    public static void setupSessionStorageService(Object config) {
    }

    public static void setupDebugging(Object config) {
    }

    public static void setupZip(Object config) {
    }

    public static void setupImageService(Object config) {
    }

    public static void setupCachingService(Object config) {
    }

    public static void setupMongoDB(Object config) {
    }

    public static void setupExcelService(Object config) {
    }

    public static void setupGraphing(Object config) {
    }

    public static void setupFeedService(Object config) {
    }

    public static void setupLanguageService(Object config) {
    }

    public static void setupPrint(Object config) {
    }

    public static void setupSolr(Object config) {
    }

    public static void setupDocument(Object config) {
    }

    public static void setupPresentationService(Object config) {
    }

    public static void setupEventProcessor(Object config) {
    }

    public static void setupDotNetService(Object config) {
    }

    public static void setupMonitoringService(Object config) {
    }

    public static void setupPDFGService(Object config) {
    }

    public static void setupAwsLambdaService(Object config) {
    }

    public static void setupSAMLService(Object config) {
    }

    public static void setupS3Service(Object config) {
    }

    public static void setupS3OldService(Object config) {
    }

    public static void setupAzureBlobService(Object config) {
    }

    public static void setupPDF(Object config) {
    }

    public static void setupWebSocketService(Object config) {
    }

    public static void setupORM(Object config) {
    }

    public static void setupORMSearch(Object config) {
    }

    public static void setupAjax(Object config) {
    }

    public static void setupDerbyService(Object config) {
    }

    public static void setupOracleDriverService(Object config) {
    }

    public static void setupMySQLDriverService(Object config) {
    }

    public static void setupDB2DriverService(Object config) {
    }

    public static void setupPostgreSQLDriverService(Object config) {
    }

    public static void setupSQLServerDriverService(Object config) {
    }

    public static void setupSequeLinkODBC(Object config) {
    }

    public static void setupCron(Object config) {
    }

    public static void setupFTPService(Object config) {
    }

    public static void setupSQSService(Object config) {
    }

    public static void setupSNSService(Object config) {
    }

    public static void setupServiceBusService(Object config) {
    }

    public static void setupDynamoDBService(Object config) {
    }

    public static void setupReportService(Object config) {
    }

    public static void setupExchangeService(Object config) {
    }

    public static void setupSharePointService(Object config) {
    }

    public static void setupMail(Object config) {
    }

    public static void setupXmlrpc(Object config, boolean commandLine) {
    }

    public static void startFelixContainer(String libPath) {
    }
}
