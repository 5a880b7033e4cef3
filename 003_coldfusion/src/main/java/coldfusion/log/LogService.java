package coldfusion.log;

import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;

import java.io.File;
import java.util.Map;

/**
 * The logging service: keeps the log directory that the server's logs write to and its settings
 * file (neo-logging.xml), which is read when the file exists.
 */
public class LogService extends ServiceBase {
    private final File configFile;
    private final String logDirectory;
    private Map settings;

    /**
     * @param configFile neo-logging.xml
     * @param logDirectory the folder the .log files go to
     * @param watch whether changes of the settings file are picked up
     */
    public LogService(File configFile, String logDirectory, boolean watch) {
        this.configFile = configFile;
        this.logDirectory = logDirectory;
        setEnableWatch(watch);
        setWatchFile(configFile);
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public Map getSettings() {
        return settings;
    }

    public void load() throws ServiceException {
        if (configFile != null && configFile.isFile()) {
            settings = (Map) deserialize(configFile);
        }
    }

    public void store() throws ServiceException {
        if (settings != null) {
            serialize(settings, configFile);
        }
    }
}
