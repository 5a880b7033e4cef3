package com.zerog.ia.api.pub.controls;

import com.zerog.ui.gui.swing.OSXSecureTextInputServices;

import java.io.IOException;

import unnamed.PlatformGuiFactory;
import unnamed.FlexeraLog;

/**
 * This is a convenience class for installer panel developers.
 * <PRE>
 * public class YourGUIInstallPanel extends GUIInstallPanel {
 *   private IAOSXSecureTextService secureTextService = new IAOSXSecureTextService();
 * 
 *   public YourGUIInstallPanel() {
 *     //does something
 *     ...
 * 
 *     //constructor more code here
 *     ...
 * 
 *     //disable typical password text field 
 *     myPasswordTextField.setEnabled( !secureTextService.isSecureTextServicesSupported()); 
 *   }
 * 
 *   public void yourInstallPanelMethod() {
 * 
 *      //When user wants to enter password show Apple
 *      //secure text input instead of raw HTMLEdit style text
 *      //component.
 *      String password = secureTextService.showSecureTextFieldAndGetInput( "Secure password entry",
 *                                                                         "Enter password:", 
 *                                                                         "Ok", 
 *                                                                         "Cancel", 
 *                                                                         "Override: use regular text field", 
 *                                                                         false);
 * 
 *      if (password != null) {
 *        setUserPassword(password);
 *      } else {
 *        //text was cancelled for whatever reason
 *      }
 *   }
 * }</PRE>
 */
public class IAOSXSecureTextService {

    /**
     * Apple OS X secure text services.
     */
    private OSXSecureTextInputServices osxSecureServices = null;

    /**
     * The secure-text service is obtained once here and reused by every call, so each method below
     * relies on this field being set.
     */
    public IAOSXSecureTextService() {
		osxSecureServices = createOSXSecureService();
	}
    
    /**
     * Returns an OSXSecureTextInputServices obtained from PlatformGuiFactory.
     */
    private OSXSecureTextInputServices createOSXSecureService() {
    	return PlatformGuiFactory.createOSXSecureTextInputServices();
    }
    
	/**
	 * @return true if Apple OSX Secure Text services is supported
	 */
	public boolean isSecureTextServicesSupported() {
		// Forwards to the platform service; a null from the factory would surface here as a
		// NullPointerException, not a false.
		return osxSecureServices.isSecureTextServicesSupported();
	}
    
    /**
     * Displays the OSX secure text input dialog and returns what the user entered.
     * 
     * @param title - dialog title
     * @param messageArea - message shown in the dialog
     * @param declineButtonTitle - label of the decline button
     * @param okButtonTitle - label of the OK button
     * @param grayedInputText - grayed placeholder text of the input field
     * @return the entered text, or null if no input was obtained
     */
    public String showSecureTextFieldAndGetInput(String title, String messageArea, String declineButtonTitle, String okButtonTitle, String grayedInputText) {
        String password = null;
        try {
            // Always passes false, so this overload never shows the grayed text as a password; use
            // the six-argument form to choose.
            password = osxSecureServices.showTextFieldAndGetInput(title, messageArea, declineButtonTitle, okButtonTitle, grayedInputText, false);
        } catch (IOException ioe) {
            // An IOException is logged and swallowed, so callers see null, the same result as a
            // cancelled dialog.
            FlexeraLog.debugOut("Secure text services exception: "+ioe.getMessage()); // [NOT LOCALIZABLE]
        }
        // Null means either no input or a failure while showing the dialog; callers cannot tell
        // these apart.
        return password;
    }
    
    /**
     * Displays the OSX secure text input dialog and returns what the user entered.
     * 
     * @param title - dialog title
     * @param messageArea - message shown in the dialog
     * @param declineButtonTitle - label of the decline button
     * @param okButtonTitle - label of the OK button
     * @param grayedInputText - grayed placeholder text of the input field
     * @param fGrayInputTextAsPassword - whether the grayed text is shown as a password
     * @return the entered text, or null if no input was obtained
     */
    public String showSecureTextFieldAndGetInput(String title, String messageArea, String declineButtonTitle, String okButtonTitle, String grayedInputText, boolean fGrayInputTextAsPassword) {
        String password = null;
        try {
            // Every argument is passed through unchanged to the platform service.
            password = osxSecureServices.showTextFieldAndGetInput(title, messageArea, declineButtonTitle, okButtonTitle, grayedInputText, fGrayInputTextAsPassword);
        } catch (IOException ioe) {
            // Failure is only logged; the method still returns normally with null.
            FlexeraLog.debugOut("Secure text services exception: "+ioe.getMessage()); // [NOT LOCALIZABLE]
        }
        return password;
    }
}
