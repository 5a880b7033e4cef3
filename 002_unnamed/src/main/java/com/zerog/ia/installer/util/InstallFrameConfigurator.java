package com.zerog.ia.installer.util;

/** How the install wizard's frame looks; saved with the project. */
public class InstallFrameConfigurator {
    private boolean allowTransparentInstallerFrameUI;

    /** Whether the wizard's frame may be drawn transparent (frameless, shaped windows). */
    public boolean getAllowTransparentInstallerFrameUI() {
        return allowTransparentInstallerFrameUI;
    }

    public void setAllowTransparentInstallerFrameUI(boolean allowTransparentInstallerFrameUI) {
        this.allowTransparentInstallerFrameUI = allowTransparentInstallerFrameUI;
    }
}
