package com.zerog.ia.installer.consoles;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.util.Vector;

import unnamed.UninstallRecorder;

/**
 * The console rollback of a failed install: removes what the install had created (newest first)
 * and lists what could not be removed.
 */
public class UninstallRollbackConsoleUI {
    public void setup() {
        ZGSys.consoleOut.println(IAResourceBundle.getValue("Installer.rollback.console.title"));
        ZGSys.consoleOut.println("[==================|==================|==================]");
    }

    public void executeConsoleAction(Installer installer) {
        Uninstaller uninstaller = Uninstaller.getInstance();
        uninstaller.setUninstallPhaseReached(true);
        Vector before = UninstallRecorder.getInstance().getRecords();
        UninstallRecorder.getInstance().rollback(false);
        for (int i = 0; i < before.size(); i++) {
            UninstallRecorder.Record record = (UninstallRecorder.Record) before.elementAt(i);
            if (record.isRollbackOnError() && record.getPath() != null && new java.io.File(record.getPath()).exists()) {
                uninstaller.addUnremovablePath(record.getPath());
                ZGSys.consoleOut.println(record.getPath());
            }
        }
        ZGSys.consoleOut.println("[--------------------------------------------------]");
    }
}
