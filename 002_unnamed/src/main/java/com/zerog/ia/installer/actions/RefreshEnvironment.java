/*
 * Installer action that asks the native Windows environment layer to refresh; it is allowed before
 * and after install and in all three uninstall phases. It has no configurable properties.
 * installSelf calls Environment.refresh only on Windows with native code enabled, and any
 * Throwable from that call becomes part of the returned status instead of propagating.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Environment;

import unnamed.Permissions;
import unnamed.FlexeraLog;
import unnamed.TextPadding;

public class RefreshEnvironment extends GeneralAction {
    private static final long permissionId = Permissions.REFRESH_ENVIRONMENT;
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.RefreshEnvironment.visualName");

    public static String[] getSerializableProperties() {
        // No properties are persisted; each call returns a new empty array.
        return new String[0];
    }

    public static boolean canBeDisplayed() {
        return Permissions.isGranted(permissionId);
    }

    public boolean hasInstallPermissions() {
        return Permissions.isGranted(permissionId);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public static boolean canBeUninstallAction() {
        return true;
    }

    public static boolean canBePreUninstallAction() {
        return true;
    }

    public static boolean canBePostUninstallAction() {
        return true;
    }

    public String getVisualNameSelf() {
        return INSTALL_TAG;
    }

    public String getLogDescription() {
        // Pads "name: " to a width of 26 characters so log descriptions line up.
        return TextPadding.pad(INSTALL_TAG + ": ", 26);
    }

    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.INFO);
        // Only possible on Windows with native support available
        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
            try {
                Environment.refresh();
            } catch (Throwable t) {
                // Any Throwable from the native call, linkage errors included, is added to the
                // status and written to the debug log, and the action still returns normally.
                status.appendStatus(t);
                FlexeraLog.debugOut(INSTALL_TAG + ": " + t.toString());
            }
        }
        return status;
    }

    static {
        ClassInfoManager.registerClassInfo(RefreshEnvironment.class, INSTALL_TAG, "com/zerog/ia/designer/images/actions/RefreshEnvironment.png");
    }
}
