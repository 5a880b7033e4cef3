package coldfusion.server;

import java.io.File;
import java.util.Map;

/** The update service: its settings are kept in {@code <root>/lib/neo_updates.xml}. */
public class UpdateService extends ServiceBase {
    private static UpdateService instance;

    private final File file;
    private ConfigMap settings = new ConfigMap();

    protected UpdateService(File file) {
        this.file = file;
        setWatchFile(file);
    }

    public static synchronized UpdateService getInstance() {
        if (instance == null) {
            instance = new UpdateService(new File(CFService.getLibPath(), "neo_updates.xml"));
            try {
                instance.load();
            } catch (ServiceException e) {
                coldfusion.log.CFLogs.SERVER_LOG.error(e);
            }
        }
        return instance;
    }

    public Map getSettings() {
        return settings;
    }

    /** Takes the given settings as the service's own. */
    public void init(Map settings) {
        this.settings = settings instanceof ConfigMap ? (ConfigMap) settings : new ConfigMap(settings);
        this.settings.setConfigMapListener(this);
    }

    public void load() throws ServiceException {
        if (file.isFile()) {
            init((Map) deserialize(file));
        }
    }

    public void store() throws ServiceException {
        serialize(settings, file);
    }

    /**
     * @param notifyCluster whether the other members of the cluster are told; a server without
     *        cluster members has no one to tell
     */
    public void store(boolean notifyCluster) {
        try {
            store();
        } catch (ServiceException e) {
            throw new ServiceRuntimeException(e);
        }
    }
}
