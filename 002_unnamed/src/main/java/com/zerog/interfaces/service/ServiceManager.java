package com.zerog.interfaces.service;

import com.zerog.interfaces.util.DebugLog;

/** Hands out the installer's services (objects by their service interface) and shuts them down at exit. */
public interface ServiceManager {
    void setDebugLog(DebugLog debugLog);

    DebugLog getDebugLog();

    Object getService(Class serviceType);

    boolean isServicesShutdown();

    void shutdownServices();
}
