package unnamed;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;

/**
 * The service manager used when no service provider is on the class path: it offers no services
 * (getService answers null) and has nothing to shut down.
 */
public class FallbackServiceManager implements ServiceManager {
    private DebugLog debugLog;
    private boolean shutdown;

    public void setDebugLog(DebugLog debugLog) {
        this.debugLog = debugLog;
    }

    public DebugLog getDebugLog() {
        return debugLog;
    }

    public Object getService(Class serviceType) {
        FlexeraLog.debugOut("FallbackServiceManager: no service " + (serviceType == null ? null : serviceType.getName()));
        return null;
    }

    public boolean isServicesShutdown() {
        return shutdown;
    }

    public void shutdownServices() {
        shutdown = true;
    }
}
