package coldfusion.server;

import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Base of the server's services: start loads the settings, a change of a ConfigMap stores them.
 * Settings files (neo-*.xml) are WDDX packets; structs are read back as ConfigMaps and arrays as
 * ConfigLists.
 */
public abstract class ServiceBase implements Service, ConfigMapListener {
    /** Identifies this server among the members of a cluster; a message that carries it came from here. */
    public static int serverId = new SecureRandom().nextInt(Integer.MAX_VALUE);

    private int status = UNINITIALIZED;
    private boolean enableWatch;
    private File watchFile;

    public void start() throws ServiceException {
        load();
        status = STARTED;
    }

    public void stop() throws ServiceException {
        status = STOPPED;
    }

    public void restart() throws ServiceException {
        stop();
        start();
    }

    public int getStatus() {
        return status;
    }

    public Map getSettings() {
        return null;
    }

    /** Reads the settings; the base service has none. */
    public void load() throws ServiceException {
    }

    /** Writes the settings; the base service has none. */
    public void store() throws ServiceException {
    }

    /** Whether a change of the watched settings file is to be picked up while the server runs. */
    public void setEnableWatch(boolean enableWatch) {
        this.enableWatch = enableWatch;
    }

    public void setWatchFile(File watchFile) {
        this.watchFile = watchFile;
    }

    public void mapModified(ConfigMap map) {
        try {
            store();
        } catch (ServiceException e) {
            throw new ServiceRuntimeException(e);
        }
    }

    protected void serialize(Object settings, File file) throws ServiceException {
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                new WddxSerializer().serialize(settings, out);
            }
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    protected Object deserialize(File file) throws ServiceException {
        try (InputStream in = new FileInputStream(file)) {
            return toConfig(new WddxDeserializer().deserialize(new InputSource(in)));
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    private static Object toConfig(Object value) {
        if (value instanceof Map) {
            ConfigMap map = new ConfigMap();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                map.put(e.getKey(), toConfig(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ConfigList list = new ConfigList();
            for (Object o : (List) value) {
                list.add(toConfig(o));
            }
            return list;
        }
        return value;
    }
}
