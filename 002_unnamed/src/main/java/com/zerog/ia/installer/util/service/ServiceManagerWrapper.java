package com.zerog.ia.installer.util.service;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;

import java.lang.reflect.Method;

import unnamed.FlexeraLog;

/**
 * Hands the service calls to the service manager of the service provider library (its loader class,
 * when it is on the class path), reached by reflection: the loader's static getServiceManager()
 * gives the manager, whose getService and shutdownServices are called by name.
 */
class ServiceManagerWrapper implements ServiceManager {
    private static final String LOADER = ServiceManagerFacade.SERVICE_MANAGER_LOADER_CLASSNAME;

    private DebugLog debugLog;
    private Object manager;
    private boolean shutdown;

    private Object manager() throws Exception {
        if (manager == null) {
            Method get = Class.forName(LOADER).getMethod("getServiceManager");
            manager = get.invoke(null);
        }
        return manager;
    }

    public void setDebugLog(DebugLog debugLog) {
        this.debugLog = debugLog;
    }

    public DebugLog getDebugLog() {
        return debugLog;
    }

    public Object getService(Class serviceType) {
        try {
            Object m = manager();
            return m.getClass().getMethod("getService", String.class).invoke(m, serviceType.getName());
        } catch (Exception e) {
            FlexeraLog.debugOut("ServiceManagerWrapper: no service " + serviceType.getName() + ": " + e);
            return null;
        }
    }

    public boolean isServicesShutdown() {
        return shutdown;
    }

    public void shutdownServices() {
        shutdown = true;
        if (manager == null) {
            return;
        }
        try {
            manager.getClass().getMethod("shutdownServices").invoke(manager);
        } catch (Exception e) {
            FlexeraLog.debugOut("ServiceManagerWrapper: shutdown failed: " + e);
        }
    }
}
