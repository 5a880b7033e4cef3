package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

/**
 * A step of the uninstall sequence that stands for one category of what the install recorded
 * (files, folders, links, registry entries, merge modules ...), named after its class:
 * ExecuteUninstallCategoryMergeModules is the "MergeModules" step.
 */
public abstract class ExecuteUninstallAction extends Action {
    private static final String CATEGORY_PREFIX = "ExecuteUninstallCategory";

    @Override
    public String getVisualNameSelf() {
        String name = getClass().getSimpleName();
        return "Uninstall " + (name.startsWith(CATEGORY_PREFIX) ? name.substring(CATEGORY_PREFIX.length()) : name);
    }

    /**
     * Removes what the install recorded of this step's kind (kept by the install in the uninstaller's
     * folder): the files, the folders, the merge modules. What cannot be removed is left to the
     * uninstaller's clean-up at exit.
     */
    @Override
    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESS);
        Class recordType = getRecordType();
        if (recordType != null) {
            unnamed.UninstallRecorder recorder = unnamed.UninstallRecorder.getInstance();
            recorder.openStore(new java.io.File(com.zerog.ia.installer.Uninstaller.getInstance().getUninstallerJarDirectory(), unnamed.UninstallRecorder.STORE_NAME));
            // custom code records its uninstall to run before the file deletes or after them
            boolean files = recordType == unnamed.CreatedFileRecord.class;
            Class custom = com.zerog.ia.installer.resources.CustomActionResource.class;
            java.util.Vector left = files ? recorder.uninstall(custom, r -> !((com.zerog.ia.installer.resources.CustomActionResource) r).runsAfterFileDeletes()) : new java.util.Vector();
            left.addAll(recorder.uninstall(recordType));
            if (files) {
                left.addAll(recorder.uninstall(custom, r -> ((com.zerog.ia.installer.resources.CustomActionResource) r).runsAfterFileDeletes()));
            }
            for (int i = 0; i < left.size(); i++) {
                com.zerog.ia.installer.Uninstaller.getInstance().addUnremovablePath((String) left.elementAt(i));
            }
        }
        return status;
    }

    /** The kind of record this step removes, by its category; null for the kinds the install does not record. */
    private Class getRecordType() {
        String category = getClass().getSimpleName();
        if (category.endsWith("Files")) {
            return unnamed.CreatedFileRecord.class;
        }
        if (category.endsWith("Folders")) {
            return unnamed.CreatedDirectoryRecord.class;
        }
        if (category.endsWith("MergeModules")) {
            return com.zerog.ia.installer.resources.MergeModuleActionResource.class;
        }
        if (category.endsWith("RPMEntries")) {
            return InstallRPMPackage.RPMEntry.class;
        }
        return null;
    }
}
