package com.zerog.ia.installer;

/**
 * A step of the install: runs its own work when its rules, and those of its visual parents, pass.
 */
public abstract class Action extends InstallPiece implements Installable {

    public abstract IAStatus installSelf() throws Exception;

    public String getLogDescription() {
        return getVisualNameSelf();
    }

    @Override
    public void install() throws Exception {
        if (!checkRules()) {
            return;
        }
        IAStatus status = installSelf();
        if (status != null && status.getSuccessLevel() <= IAStatus.ERROR) {
            System.err.println("Action: " + status);
        }
    }
}
