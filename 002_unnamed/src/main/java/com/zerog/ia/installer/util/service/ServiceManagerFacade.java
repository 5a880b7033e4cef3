/*
 * Presents one process-wide ServiceManager that forwards each call to an inner manager created on
 * first use. The inner manager is a ServiceManagerWrapper when the class named by
 * SERVICE_MANAGER_LOADER_CLASSNAME can be loaded, and a FallbackServiceManager otherwise, so
 * callers get a manager either way. The shutdown methods never create the inner manager.
 */
package com.zerog.ia.installer.util.service;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;
import com.zerog.util.ObjectKeeper;

import unnamed.FallbackServiceManager;
import unnamed.FlexeraLog;

public class ServiceManagerFacade implements ServiceManager{
    static final String SERVICE_MANAGER_LOADER_CLASSNAME = "com.installshield.wizard.service.ServiceManagerLoader";
    
    //---------------------
    // fields
    //---------------------
	
	public static String DESCRIPTION = "ServiceManagerFacade";
    /**
     * Created lazily by getInstance; internalManager stays null until a method that needs services
     * calls getInternalServiceManager.
     */
    private static ServiceManagerFacade instance = null;
    private ServiceManager internalManager = null;

    //---------------------
	// instance access
	//---------------------
	
	public static ServiceManagerFacade getInstance() {
	    if (instance == null) {
	        instance = new ServiceManagerFacade();
	        ObjectKeeper.addObject(instance);
	    }
	    
	    return instance;
	}

    //-----------------------
    // public methods
    //-----------------------
	
	public void setDebugLog(DebugLog d) {
	    getInternalServiceManager().setDebugLog(d);
	}

	public DebugLog getDebugLog() {
	    return getInternalServiceManager().getDebugLog();
	}

	public Object getService(Class c) {
	    return getInternalServiceManager().getService(c);
	}

	public boolean isServicesShutdown() {
	    boolean result = true;
	    // Reports true when no inner manager was ever created, since no services were obtained
	    // through this facade.
	    if (internalManager != null)
	        result = internalManager.isServicesShutdown();
	        
	    return result;
	}

    public void shutdownServices() {
        // Does nothing before first use rather than creating a manager only to shut it down.
        if (internalManager != null)
            internalManager.shutdownServices();
	}
    
    //------------------
    //private methods
    //------------------
    
    private ServiceManager getInternalServiceManager() {
        // Loading the loader class only tests that it is present. Any Throwable, including linkage
        // errors, is logged and selects the fallback manager. The choice is made once and kept for
        // every later call.
        if (internalManager == null) {
            Object placeholder = null;
            try {
                Class.forName(SERVICE_MANAGER_LOADER_CLASSNAME);
                internalManager = new ServiceManagerWrapper();
            }
            catch (Throwable t) {
                FlexeraLog.debugOut("ServiceManagerFacade: services are unavailable due to the following error:");
                FlexeraLog.debugOut(t.getMessage());
                internalManager = new FallbackServiceManager();
            }
     
        }
        
        return internalManager;
    }
}
