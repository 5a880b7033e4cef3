package com.zerog.ia.installer.resources;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.uninstall.UninstallService;

import unnamed.UninstallRecorder;

/**
 * What a merge module action records when it has installed a merge module: the folder the module
 * went to and the action class that uninstalls it (an UninstallService), so the uninstaller can
 * remove the module with its parent.
 */
public class MergeModuleActionResource extends UninstallRecorder.Record {
    private static final long serialVersionUID = 1L;

    private transient UninstallService service;
    private final String serviceClassName;

    public MergeModuleActionResource(UninstallService service, InstallComponent component, String installPath, boolean uninstallWithParent, boolean rollbackOnCancel, boolean rollbackOnError) {
        super(component, installPath, uninstallWithParent, rollbackOnCancel, rollbackOnError);
        this.service = service;
        this.serviceClassName = service.getClass().getName();
    }

    /** Runs the merge module's uninstaller through the action class; true if nothing was left. */
    @Override
    public boolean remove() {
        try {
            if (service == null) {
                service = (UninstallService) Class.forName(serviceClassName).getDeclaredConstructor().newInstance();
            }
            String[] left = service.uninstall(getPath());
            return left == null || left.length == 0;
        } catch (ReflectiveOperationException e) {
            System.err.println("MergeModuleActionResource: cannot uninstall " + getPath() + ": " + e);
            return false;
        }
    }
}
