package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.util.ZGUtil;

/**
 * Restarts the system at the end of an install when $RESTART_NEEDED$ says so (YES_REQUIRED) and
 * the user agreed ($USER_REQUESTED_RESTART$ is YES), or always when alwaysReboot is set. Only
 * Windows installs ask for a restart; elsewhere the action does nothing.
 */
public class RebootAction extends Action {
    private boolean alwaysReboot;
    private boolean rebootWhenRequired;

    public static String[] getSerializableProperties() {
        return new String[] {"alwaysReboot", "rebootWhenRequired"};
    }

    /** Reboots only when the install needs it and the user agreed. */
    public void setToDefaults() {
        alwaysReboot = false;
        rebootWhenRequired = true;
    }

    @Override
    public String getVisualNameSelf() {
        return "Restart System";
    }

    public boolean getAlwaysReboot() {
        return alwaysReboot;
    }

    public void setAlwaysReboot(boolean alwaysReboot) {
        this.alwaysReboot = alwaysReboot;
    }

    public boolean getRebootWhenRequired() {
        return rebootWhenRequired;
    }

    public void setRebootWhenRequired(boolean rebootWhenRequired) {
        this.rebootWhenRequired = rebootWhenRequired;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        boolean required = rebootWhenRequired
            && variableFacade.substitute("$RESTART_NEEDED$").equals("YES_REQUIRED")
            && variableFacade.substitute("$USER_REQUESTED_RESTART$").equalsIgnoreCase("YES");
        if (ZGUtil.WIN32 && (alwaysReboot || required)) {
            new ProcessBuilder("shutdown", "/r", "/t", "0").start();
        }
        return new IAStatus(this, IAStatus.SUCCESS);
    }
}
