/*
 * Asks for a password on the console and stores it in installer variables, repeating the prompt
 * until the input is accepted. A blank entry is accepted only when the action allows blank input.
 * Otherwise the password is accepted directly when validation is off or the list of allowed
 * passwords is empty. When validation is on, the password is encrypted and must equal one of the
 * list's entries. Each accepted entry records both the password and a match index: 0 for blank or
 * unvalidated input, or the 1-based position of the matching list entry.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.GetPasswordConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.util.ReplayVariableManager;

import java.util.Vector;

import unnamed.VariableEncryption;
import unnamed.SecretValue;

/**
 * Console screen for a password action; all settings are read by casting the bound action to
 * GetPasswordConsole.
 */
public class GetPasswordConsoleUI extends ZGInstallConsole {
    public GetPasswordConsoleUI(InstallConsoleAction installConsoleAction) {
        super(installConsoleAction);
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        // Loop flag; every branch that accepts input sets it, and every rejection leaves it false
        // so the prompt is shown again.
        boolean done = false;
        ConsoleUtils consoleUtils = (ConsoleUtils)this.cccp.getService(ConsoleUtils.class);
        String additionalText = ((GetPasswordConsole)this.consoleAction).getAdditionalText();
        String prompt = ((GetPasswordConsole)this.consoleAction).getPrompt();
        // Resolved once before the loop, because the same text is shown after every failed match.
        String errorMessage = this.getValue("GetPasswordConsole.errDialog.narrative");
        String password = "";
        consoleUtils.wprintln(additionalText);
        IASys.out.println();
        do {
            // The entered text is read without being echoed, and an empty result takes the
            // blank-input branch.
            if ((password = consoleUtils.promptAndGetSensitiveInformation(prompt)).length() == 0) {
                if (((GetPasswordConsole)this.getAction()).getAllowBlankInput()) {
                    this.acceptBlankInput();
                    done = true;
                    // Inside a do-while, continue jumps to the while test, so setting done here
                    // ends the loop.
                    continue;
                }
                // Blank input is not allowed, so a hint is printed and the loop prompts again.
                this.printMessage(this.getValue("GetPasswordConsole.pwdToContinueStr"));
                done = false;
                continue;
            }
            if (!((GetPasswordConsole)this.getAction()).getValidatePassword()) {
                this.recordPassword(password, 0);
                done = true;
                continue;
            }
            // Entries are compared with equals against the encrypted text, so they must be stored
            // in the same encrypted String form.
            Vector passwordsList = ((GetPasswordConsole)this.getAction()).getPasswordsList();
            if (passwordsList.isEmpty()) {
                this.recordPassword(password, 0);
                done = true;
                continue;
            }
            String unused = null;
            SecretValue secretValue = new SecretValue(password);
            // The plain password is encrypted with the installer's settings so it can be compared
            // against the stored list without decrypting each entry.
            String encryptedPassword = (String)VariableEncryption.encrypt(secretValue.getValue(), this.getAction().getInstaller());
            for (int i = 0; i < passwordsList.size(); ++i) {
                if (!encryptedPassword.equals(passwordsList.elementAt(i))) continue;
                // The recorded index is 1-based: a match on element 0 records 1, which keeps 0
                // free for blank or unvalidated input.
                this.recordPassword(password, i + 1);
                done = true;
                break;
            }
            // No entry matched, so the error narrative is printed and the prompt repeats.
            if (done) continue;
            this.printMessage(errorMessage);
        } while (!done);
    }

    /**
     * Prints the message followed by a blank spacer line.
     */
    private void printMessage(String message) {
        IASys.out.println(message);
        IASys.out.println();
    }

    private void acceptBlankInput() {
        this.cccp.setVariable(((GetPasswordConsole)this.getAction()).getPasswordEntered(), "");
        this.cccp.setVariable(((GetPasswordConsole)this.getAction()).getMatchingPasswordInd(), new Integer(0));
        // Sets the Product_0 flag as well, which no other accepted case in this loop does.
        this.cccp.setVariable("Product_0", new Boolean(true));
    }

    private void recordPassword(String password, int matchIndex) {
        // Excluding the password variable from replay recording happens before it is set, so the
        // entered value is not written out with replayed responses.
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(((GetPasswordConsole)this.getAction()).getPasswordEntered());
        this.cccp.setVariable(((GetPasswordConsole)this.getAction()).getPasswordEntered(), password);
        this.cccp.setVariable(((GetPasswordConsole)this.getAction()).getMatchingPasswordInd(), new Integer(matchIndex));
    }

    @Override
    public String getTitle() {
        return ((GetPasswordConsole)this.consoleAction).getTitle();
    }
}
