package coldfusion.server;

/** The data source service; the query cache holds the results of cached queries. */
public interface DataSourceService extends Service {
    void purgeQueryCache(boolean notifyCluster);
}
