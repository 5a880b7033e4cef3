/*
 * Reacts to license and server timeouts. In designer console mode it logs the message and exits
 * the process with status -1. Otherwise it shows a three-button dialog. One button edits the
 * server settings, one shuts the designer down, and one releases current licenses and requests a
 * new floating license. A refused shutdown reopens the dialog by recursion. After disable(), every
 * later call returns at once.
 */
package unnamed;

import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import javax.swing.JFrame;

/**
 * A specific behavior for handling when a heartbeat times out
 */
public class FlexeraTimeoutDialogHandler implements FlexeraTimeoutListener {

    /**
     * Set only by disable(). It is checked on entry and again before a retry failure is shown, so
     * disabling during a retry suppresses the failure dialog.
     */
    private boolean disabled = false;

    @Override
    public void handleLicenseTimeout(String host, String port) {

        if(disabled)
            return;

        String message = LicenseDialogs.getMessage("licenseTimeout.desc", "", "");

        if ( ZGUtil.isDesignerConsoleMode() ) {
            FlexeraLog.errorOut(message);
            System.exit(-1);
        } else {
	        String title = LicenseDialogs.getMessage("licenseServer", "", "");
            String subTitle = LicenseDialogs.getMessage("licenseTimeout.short", "", "");

            iStandardDialog dialog = new iStandardDialog(
		        new JFrame(), title, subTitle, message);  

	        dialog.setDefaultButtonLabel(LicenseDialogs.getMessage("licenseTimeout.continue", "", ""));
            dialog.setCancelButtonVisible(true);
            dialog.setCancelButtonLabel(LicenseDialogs.getMessage("licenseTimeout.saveQuit", "", ""));
            dialog.setOtherButtonVisible(true);
            dialog.setOtherButtonLabel(IAResourceBundle.getValue("Designer.Preferences.RegistrationPanel.LicenseServer.edit"));

            dialog.setVisible(true);

            // Button value 3 opens the server editor, 2 attempts shutdown and 1 retries the
            // license; any other value simply returns.
            if ( dialog.getLastButtonPressed() == 3 ) {
                FlexeraServerSettings.initialize();
                FlexeraServerSettings.editServer(host, port);
            } else if ( dialog.getLastButtonPressed() == 2 ) {
	            if ( ! DesignerUtil.shutdownIA() ) {
                    // Each refused shutdown opens a new dialog through this recursion, with no
                    // limit on depth.
                    handleLicenseTimeout(host, port);  // shutdown got canceled, recurse
                }
            } else if ( dialog.getLastButtonPressed() == 1 ) {
                // The active product code is read before licenses are released, so the new token
                // can be compared with the edition that was in use.
                int editionCode = LicenseValidator.getActiveProductCode();
                LicenseValidator.releaseLicenses();

	            FlexeraLicenseClient.LicenseResult result = LicenseValidator.requestFloatingLicense(host, port);

                // A token for another edition is given back and treated as status 1; for example,
                // active code 5 with a grant for code 7 counts as a failure.
                if ( result.getStatus() == 0 && result.getFeatureCode() != editionCode ) {
                    System.out.println("Token was acquired, but the edition was different. Hence can not use this token");
                    LicenseValidator.releaseLicenses();
                    result = new FlexeraLicenseClient.LicenseResult(1);
                }

                if ( result.getStatus() != 0 && ! disabled ) {
                    // A shown failure is followed by a shutdown attempt, and if that is refused
                    // the whole timeout dialog appears again.
                    LicenseDialogs.showLicenseFailure(result, port, host, true);
                    if ( ! DesignerUtil.shutdownIA() ) {
                        handleLicenseTimeout(host, port);  // shutdown got canceled, recurse
                    }
                }
            }
        }
    }

    @Override
    public void handleServerTimeout(String host, String port) {
        if ( disabled )
            return;

        String message = LicenseDialogs.getMessage("serverTimeout.desc", "", "");

        if ( ZGUtil.isDesignerConsoleMode() ) {
            FlexeraLog.errorOut(message);
            System.exit(-1);
        } else {
	        String title = LicenseDialogs.getMessage("licenseServer", "", "");
            String subTitle = LicenseDialogs.getMessage("serverTimeout.short", "", "");

            iStandardDialog dialog = new iStandardDialog(
		        new JFrame(), title, subTitle, message);  

	        dialog.setDefaultButtonLabel(LicenseDialogs.getMessage("serverTimeout.tryAgain", "", ""));
            dialog.setCancelButtonVisible(true);
            dialog.setCancelButtonLabel(LicenseDialogs.getMessage("serverTimeout.saveQuit", "", ""));
            dialog.setOtherButtonVisible(true);
            dialog.setOtherButtonLabel(IAResourceBundle.getValue("Designer.Preferences.RegistrationPanel.LicenseServer.edit"));

            dialog.setVisible(true);

            if ( dialog.getLastButtonPressed() == 3 ) {
                FlexeraServerSettings.initialize();
                FlexeraServerSettings.editServer(host, port);
            } else if ( dialog.getLastButtonPressed() == 2 ) {
	            if ( ! DesignerUtil.shutdownIA() ) {
                    handleServerTimeout(host, port);  // shutdown got canceled, recurse
                }
            } else if ( dialog.getLastButtonPressed() == 1 ) {
                int editionCode = LicenseValidator.getActiveProductCode();
                LicenseValidator.releaseLicenses();

	            FlexeraLicenseClient.LicenseResult result = LicenseValidator.requestFloatingLicense(host, port);

                // As in handleLicenseTimeout, a token for a different edition is released and
                // counts as status 1.
                if ( result.getStatus() == 0 && result.getFeatureCode() != editionCode ) {
                    System.out.println("Token was acquired, but the edition was different. Hence can not use this token");
                    LicenseValidator.releaseLicenses();
                    result = new FlexeraLicenseClient.LicenseResult(1);
                }

                if ( result.getStatus() != 0 && ! disabled ) {
                    LicenseDialogs.showLicenseFailure(result, port, host, true);
                    if ( ! DesignerUtil.shutdownIA() ) {
                        handleServerTimeout(host, port);  // shutdown got canceled, recurse
                    }
                }
            }
        }
    }

    @Override
    public void disable() {
        // Only sets the flag and never closes a dialog that is already open.
        disabled = true;
    }
}
