package coldfusion.runtime;

import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceBase;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runtime service: the server's WEB-INF and CFIDE folders, and the caches of compiled pages
 * (by canonical path), of components and of trusted pages that the clear operations empty.
 */
public class RuntimeServiceImpl extends ServiceBase implements RuntimeService {
    private String webinf;
    private String cfide;
    private boolean cfcTypeCheckEnabled;
    protected final Map<String, Object> templateCache = new ConcurrentHashMap<>();
    protected final Map<String, Object> componentCache = new ConcurrentHashMap<>();
    protected final Map<String, Object> trustedCache = new ConcurrentHashMap<>();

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
