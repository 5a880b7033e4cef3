package coldfusion.server;

/** The runtime service: the server's folders and the caches of compiled pages and components. */
public interface RuntimeService extends Service {
    String getWEBINF();

    String getCFIDE();

    void clearComponentCache(boolean notifyCluster);

    void clearTemplateFolderFromCache(String folder, boolean notifyCluster);

    void clearTrustedCache(boolean notifyCluster);

    boolean isCFCTypeCheckEnabled();

    boolean isInRequestTemplateCacheEnabled();
}
