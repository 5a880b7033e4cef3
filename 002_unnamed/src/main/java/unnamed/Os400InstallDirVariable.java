/*
 * Provides OS400_INSTALL_DIR. On OS/400 it mirrors USER_INSTALL_DIR: reads return that variable
 * and updates write it. On other systems it keeps its own value in installDir. On first read that
 * value defaults to a folder built from the current user id, fetched by reflection, and
 * PRODUCT_NAME, and the result is cached.
 */
package unnamed;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;

public class Os400InstallDirVariable implements UpdatableVariable {
    private String installDir;

    public String getVariableName() {
        return "OS400_INSTALL_DIR";
    }

    @Override
    public String toString() {
        String str;
        if (isOs400()) {
            // Calls toString on the variable, so a missing USER_INSTALL_DIR would fail here.
            String userInstallDir = VariableManager.getInstance().getVariable("USER_INSTALL_DIR").toString();
            str = userInstallDir;
        } else {
            // Once computed or set by update, installDir is returned unchanged.
            if (this.installDir == null) {
                str = computeDefaultDir();
            } else {
                str = this.installDir;
            }
        }
        return str;
    }

    public boolean isOs400() {
        return ZGUtil.UNIX_OS400;
    }

    private String computeDefaultDir() {
        new String();
        String initialValue = "";
        Object installMode = null;
        Object unusedValue = null;
        VariableManager variableManager = VariableManager.getInstance();
        String folder = "";
        String userId = getUserId();
        // User "bob" and product "App" give "/home/bob/App". With no user id the result is "/App",
        // and with neither it is "".
        if (userId != null && !userId.trim().equals("")) {
            folder = "/home/" + userId;
        }
        String productName = variableManager.substitute("$PRODUCT_NAME$");
        if (productName != null && !productName.trim().equals("")) {
            folder = folder + "/" + productName;
        }
        InstallerLog.debugOut("in AbstractIFSChooser : inner folder : " + folder);
        InstallerLog.debugOut("in AbstractIFSChooser : folder : " + folder);
        // Trailing and doubled slashes are stripped before the result is cached in installDir.
        String removeTrailingSlashes = ZGUtil.removeTrailingSlashes(folder);
        this.installDir = ZGUtil.removeDoubleSlashes(removeTrailingSlashes);
        return this.installDir;
    }

    // Looked up reflectively; returns null when the i5/OS classes are not available.
    private String getUserId() {
        try {
            Object userId = Class.forName("com.zerog.ia.installer.iseries.util.i5OSObjectCoord").getMethod("getUserId")
                    .invoke(null);
            // A result that is not a String counts as no user id.
            if (userId == null || !(userId instanceof String)) {
                return null;
            }
            return (String) userId;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void update(Object obj) {
        logMessage("Updating variable with value: " + obj);
        // Values that are not Strings are logged and discarded, and the current value stays.
        if (obj instanceof String) {
            if (isOs400()) {
                VariableManager.getInstance().setVariable("USER_INSTALL_DIR", obj);
            } else {
                this.installDir = (String) obj;
            }
        } else {
            logMessage("variable discarded because it is not an instance of String");
        }
    }

    public void logMessage(String str) {
        InstallerLog.debugOut(formatMessage(str));
    }

    private String formatMessage(String str) {
        return getVariableName() + ": " + str;
    }
}
