package coldfusion.server;

import coldfusion.log.LogService;

/** Hands out the server's running services; a service that was not set up is null. */
public class ServiceFactory {
    private static RuntimeService runtimeService;
    private static DataSourceService dataSourceService;
    private static LogService loggingService;
    private static SecurityService securityService;
    private static LicenseService licenseService;
    private static SchedulerService schedulerService;
    private static MetricsService metricsService;
    private static MonitoringService monitoringService;
    private static DebuggingService debuggingService;
    private static JaxRsService jaxRsService;
    private static WatchService watchService;
    private static Service solrService;
    private static Service newGraphingService;
    private static Service clientScopeService;
    private static Service eventProcessorService;
    private static Service mailSpoolService;
    private static Service websocketService;
    private static Service documentService;
    private static Object pdfgService;
    private static Service noSQLService;
    private static Service xmlRpcService;
    private static Service cloudConfigService;
    private static Service vendorCredentialService;
    private static Object samlService;
    private static Service graphQLConfigService;
    private static ArchiveDeployService archiveDeployService;

    public static RuntimeService getRuntimeService() { return runtimeService; }
    public static void setRuntimeService(RuntimeService s) { runtimeService = s; }

    public static DataSourceService getDataSourceService() { return dataSourceService; }
    public static void setDataSourceService(DataSourceService s) { dataSourceService = s; }

    public static LogService getLoggingService() { return loggingService; }
    public static void setLoggingService(LogService s) { loggingService = s; }

    public static SecurityService getSecurityService() { return securityService; }
    public static void setSecurityService(SecurityService s) { securityService = s; }

    public static LicenseService getLicenseService() { return licenseService; }
    public static void setLicenseService(LicenseService s) { licenseService = s; }

    public static void setSchedulerService(SchedulerService s) { schedulerService = s; }

    public static MetricsService getMetricsService() { return metricsService; }
    public static void setMetricsService(MetricsService s) { metricsService = s; }

    public static MonitoringService getMonitoringService() { return monitoringService; }

    public static DebuggingService getDebuggingService() { return debuggingService; }

    public static JaxRsService getJaxRsService() { return jaxRsService; }

    public static WatchService getWatchService() { return watchService; }

    public static ArchiveDeployService getArchiveDeployService() { return archiveDeployService; }
    public static void setArchiveDeployService(ArchiveDeployService s) { archiveDeployService = s; }

    public static Service getSolrService() { return solrService; }

    public static Service getNewGraphingService() { return newGraphingService; }

    public static Service getClientScopeService() { return clientScopeService; }

    public static Service getEventProcessorService() { return eventProcessorService; }

    public static Service getMailSpoolService() { return mailSpoolService; }

    public static Service getWebsocketService() { return websocketService; }

    public static Service getDocumentService() { return documentService; }

    public static Object getPDFGService() { return pdfgService; }

    public static Service getNoSQLService() { return noSQLService; }
    public static void setNoSQLService(Service s) { noSQLService = s; }

    public static Service getXmlRpcService() { return xmlRpcService; }

    public static Service getCloudConfigService() { return cloudConfigService; }

    public static Service getVendorCredentialService() { return vendorCredentialService; }

    /** @param create unused: the service is set up at startup or not at all */
    public static Object getSamlService(boolean create) { return samlService; }

    /** @param create unused: the service is set up at startup or not at all */
    public static Service getGraphQLConfigService(boolean create) { return graphQLConfigService; }

    /** Whether the server runs as the online code playground, which may not include or forward; never here. */
    public static boolean isFiddleServiceEnabled() { return false; }
}
