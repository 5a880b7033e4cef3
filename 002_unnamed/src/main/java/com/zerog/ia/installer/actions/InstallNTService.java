package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.util.ZGUtil;

/**
 * Installs a Windows NT service, a Windows-only step: off Windows it does nothing, and a Windows
 * service needs the Windows service manager, which this installer does not drive.
 */
public class InstallNTService extends GeneralAction {

    @Override
    public String getVisualNameSelf() {
        return "Install NT Service";
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESS);
        if (ZGUtil.WIN32) {
            status.appendStatus("NT services are not installed by this installer", IAStatus.WARNING);
        }
        return status;
    }
}
