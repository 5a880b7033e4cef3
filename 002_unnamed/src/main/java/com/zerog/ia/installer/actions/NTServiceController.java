package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.util.ZGUtil;

/**
 * Starts or stops a Windows NT service, a Windows-only step: off Windows it does nothing, and a
 * Windows service needs the Windows service manager, which this installer does not drive. The
 * wizard (AAMgr) shows its please-wait panel while it runs, when it waits or asks for that.
 */
public class NTServiceController extends GeneralAction implements PleaseWaitPanelUser {
    private boolean showPleaseWaitPanel;
    private boolean waitForProcess;

    public static String[] getSerializableProperties() {
        return new String[] {"showPleaseWaitPanel", "waitForProcess"};
    }

    @Override
    public boolean getShowPleaseWaitPanel() {
        return showPleaseWaitPanel;
    }

    @Override
    public void setShowPleaseWaitPanel(boolean showPleaseWaitPanel) {
        this.showPleaseWaitPanel = showPleaseWaitPanel;
    }

    @Override
    public boolean getWaitForProcess() {
        return waitForProcess;
    }

    public void setWaitForProcess(boolean waitForProcess) {
        this.waitForProcess = waitForProcess;
    }

    @Override
    public String getVisualNameSelf() {
        return "NT Service Controller";
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESS);
        if (ZGUtil.WIN32) {
            status.appendStatus("NT services are not controlled by this installer", IAStatus.WARNING);
        }
        return status;
    }
}
