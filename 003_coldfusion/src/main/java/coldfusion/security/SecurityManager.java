package coldfusion.security;

import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.j2ee.SecurityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The security service: its settings (neo-security.xml), the administrator password file and the
 * custom roles, read when the files exist.
 */
public class SecurityManager extends ServiceBase implements SecurityService {
    private final File config;
    private final File passwordFile;
    private final File rolesFile;
    private final String rootDir;
    private final SecurityHelper helper;
    private Map settings;
    private final Properties passwords = new Properties();
    private final Properties roles = new Properties();

    public SecurityManager(File config, File passwordFile, File rolesFile, String rootDir, SecurityHelper helper, Object listener) {
        this.config = config;
        this.passwordFile = passwordFile;
        this.rolesFile = rolesFile;
        this.rootDir = rootDir;
        this.helper = helper;
    }

    public void load() throws ServiceException {
        if (config.isFile()) {
            settings = (Map) deserialize(config);
        }
        read(passwordFile, passwords);
        read(rolesFile, roles);
    }

    private static void read(File f, Properties p) throws ServiceException {
        p.clear();
        if (f != null && f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new ServiceException(e);
            }
        }
    }

    public Map getSettings() {
        return settings;
    }

    /** Markup that can run script (<script, <object, <embed, <applet, <meta, <iframe) has its tag name replaced by InvalidTag. */
    public String crossSiteProtectString(String value) {
        return value == null ? null : value.replaceAll("(?i)<(\\s*/?\\s*)(script|object|embed|applet|meta|iframe)", "<$1InvalidTag");
    }
}
