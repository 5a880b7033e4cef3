package coldfusion.sql;

import coldfusion.server.DataSourceService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.PasswordUtils;
import coldfusion.wddx.WddxDeserializer;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.InputSource;

/**
 * The data source service. It knows the JDBC drivers by vendor (class, url template, port), read
 * from {@code <root>/lib/neo-drivers.xml}, or from the default list shipped with the server when
 * that file is missing, and it keeps the query cache.
 */
public class Executive extends ServiceBase implements DataSourceService {
    private static final String DEFAULT_DRIVERS = "neo-drivers.xml";
    private static Executive instance;

    private final File driversFile;
    private final Map drivers = new CaseInsensitiveMap();
    private final Map<String, Object> queryCache = new ConcurrentHashMap<>();

    public Executive(File driversFile) {
        this.driversFile = driversFile;
        setWatchFile(driversFile);
        instance = this;
    }

    /** The running data source service; one with the default drivers when none was set up. */
    public static synchronized Executive getInstance() {
        if (instance == null) {
            Executive e = new Executive(null);
            try {
                e.load();
            } catch (ServiceException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return instance;
    }

    public Map getDrivers() {
        return drivers;
    }

    public Map getSettings() {
        return drivers;
    }

    /** The seed that data source passwords are encrypted with. */
    public String getSeed() {
        return PasswordUtils.getInstance().getSeed();
    }

    public Map<String, Object> getQueryCache() {
        return queryCache;
    }

    public void purgeQueryCache(boolean notifyCluster) {
        queryCache.clear();
    }

    public void load() throws ServiceException {
        Map read;
        if (driversFile != null && driversFile.isFile()) {
            read = (Map) deserialize(driversFile);
        } else {
            try (InputStream in = Executive.class.getResourceAsStream(DEFAULT_DRIVERS)) {
                read = (Map) new WddxDeserializer().deserialize(new InputSource(in));
            } catch (Exception e) {
                throw new ServiceException(e);
            }
        }
        drivers.clear();
        drivers.putAll(read);
    }
}
