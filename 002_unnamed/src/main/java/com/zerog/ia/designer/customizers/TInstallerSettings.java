package com.zerog.ia.designer.customizers;

/**
 * The designer's installer settings. ENABLE_REMOTE_DEBUG lets built installers carry the
 * remote debugger option of the project; it is on when the designer runs with
 * -Dia.designer.enableRemoteDebug=true.
 */
public class TInstallerSettings {

    public static final boolean ENABLE_REMOTE_DEBUG = Boolean.getBoolean("ia.designer.enableRemoteDebug");
}
