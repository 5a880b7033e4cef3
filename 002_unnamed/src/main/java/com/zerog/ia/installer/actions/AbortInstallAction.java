package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.util.ZGSys;

/**
 * Stops the install when its rules pass: the abort message goes to the console and the install
 * log, and the installer exits with the action's exit code.
 */
public class AbortInstallAction extends Action {
    private String abortType = "Abort installation";
    private int exitCode = 8000;

    public static String[] getSerializableProperties() {
        return new String[] {"abortType", "exitCode", "ruleExpression"};
    }

    public String getAbortType() {
        return abortType;
    }

    public void setAbortType(String abortType) {
        this.abortType = abortType;
    }

    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    @Override
    public String getVisualNameSelf() {
        return abortType;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.ERROR, abortType);
        IAStatusLog.getInstance().addStatus(status);
        ZGSys.err.println(abortType);
        getInstaller().exit(exitCode);
        return status;
    }
}
