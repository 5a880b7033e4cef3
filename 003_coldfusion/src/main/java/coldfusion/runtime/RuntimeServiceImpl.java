package coldfusion.runtime;

import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceBase;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runtime service: the server's WEB-INF and CFIDE folders, and the caches of compiled pages
 * (by canonical path), of components and of trusted pages that the clear operations empty. Its
 * settings (neo-runtime.xml, a WDDX structure) are read when the file exists; the setting
 * inRequestTemplateCache turns on checking each template for changes once per request.
 */
public class RuntimeServiceImpl extends ServiceBase implements RuntimeService {
    private String webinf;
    private String cfide;
    private boolean cfcTypeCheckEnabled;
    protected final Map<String, Object> templateCache = new ConcurrentHashMap<>();
    protected final Map<String, Object> componentCache = new ConcurrentHashMap<>();
    protected final Map<String, Object> trustedCache = new ConcurrentHashMap<>();
    private File configFile;
    private String rootDir;
    private String workingDir;
    private String webRoot;
    private String comMapperDir;
    private String mappingsCFIDEPath;
    private String serviceTagAttributesDir;
    private Map settings;

    public RuntimeServiceImpl() {
    }

    /**
     * @param configFile neo-runtime.xml
     * @param commandLine whether the service runs in the command-line runner
     */
    public RuntimeServiceImpl(File configFile, String rootDir, String workingDir, boolean commandLine) {
        this.configFile = configFile;
        this.rootDir = rootDir;
        this.workingDir = workingDir;
    }

    public void load() throws coldfusion.server.ServiceException {
        if (configFile != null && configFile.isFile()) {
            settings = (Map) deserialize(configFile);
        }
    }

    public Map getSettings() {
        return settings;
    }

    public boolean isInRequestTemplateCacheEnabled() {
        Object v = settings == null ? null : settings.get("inRequestTemplateCache");
        return v != null && Cast._boolean(v);
    }

    public void setWebRoot(String webRoot) {
        this.webRoot = webRoot;
    }

    public void setComMapperDir(String comMapperDir) {
        this.comMapperDir = comMapperDir;
    }

    public void setMappingsCFIDEPath(String path) {
        this.mappingsCFIDEPath = path;
    }

    /** The folder of the service tags' default attributes (WEB-INF/cfserviceattributes). */
    public void setupServiceTagAttributesSubScope(String webInf) {
        this.serviceTagAttributesDir = webInf + File.separator + "cfserviceattributes";
    }

    public String getWEBINF() {
        return webinf;
    }

    public void setWEBINF(String webinf) {
        this.webinf = webinf;
    }

    public String getCFIDE() {
        return cfide;
    }

    public void setCFIDE(String cfide) {
        this.cfide = cfide;
    }

    public boolean isCFCTypeCheckEnabled() {
        return cfcTypeCheckEnabled;
    }

    public void setCFCTypeCheckEnabled(boolean enabled) {
        this.cfcTypeCheckEnabled = enabled;
    }

    public void clearComponentCache(boolean notifyCluster) {
        componentCache.clear();
    }

    /** Drops the compiled pages that lie in the folder or below it. */
    public void clearTemplateFolderFromCache(String folder, boolean notifyCluster) {
        if (folder == null) {
            return;
        }
        String prefix = new File(folder).getAbsolutePath();
        prefix = prefix.endsWith(File.separator) ? prefix : prefix + File.separator;
        for (Iterator<String> it = templateCache.keySet().iterator(); it.hasNext();) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }

    public void clearTrustedCache(boolean notifyCluster) {
        trustedCache.clear();
    }
}
