package com.zerog.ia.installer.actions;

import java.util.Vector;

/**
 * Console step that asks for a password and stores it in the variable passwordEntered. With
 * validation, the password must be one of passwordsList (held encrypted), and the variable
 * matchingPasswordInd gets its position (from 1; 0 when not validated or left blank).
 */
public class GetPasswordConsole extends InstallConsoleAction
{
    public static String[] getSerializableProperties()
    {
        return new String[] { "title", "additionalText", "prompt", "allowBlankInput", "validatePassword", "passwordsList", "passwordEntered", "matchingPasswordInd" };
    }

    private String title = "Get Password";
    private String additionalText = "";
    private String prompt = "Password:";
    private boolean allowBlankInput = false;
    private boolean validatePassword = false;
    private Vector passwordsList = new Vector();
    private String passwordEntered = "PASSWORD_ENTERED";
    private String matchingPasswordInd = "MATCHING_PASSWORD_IND";

    @Override
    public String getVisualNameSelf()
    {
        return "Get Password";
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public String getAdditionalText()
    {
        return additionalText;
    }

    public void setAdditionalText( String additionalText )
    {
        this.additionalText = additionalText;
    }

    public String getPrompt()
    {
        return prompt;
    }

    public void setPrompt( String prompt )
    {
        this.prompt = prompt;
    }

    public boolean getAllowBlankInput()
    {
        return allowBlankInput;
    }

    public void setAllowBlankInput( boolean allowBlankInput )
    {
        this.allowBlankInput = allowBlankInput;
    }

    public boolean getValidatePassword()
    {
        return validatePassword;
    }

    public void setValidatePassword( boolean validatePassword )
    {
        this.validatePassword = validatePassword;
    }

    /** The accepted passwords, each encrypted as VariableEncryption.encrypt gives it. */
    public Vector getPasswordsList()
    {
        return passwordsList;
    }

    public void setPasswordsList( Vector passwordsList )
    {
        this.passwordsList = passwordsList;
    }

    public String getPasswordEntered()
    {
        return passwordEntered;
    }

    public void setPasswordEntered( String passwordEntered )
    {
        this.passwordEntered = passwordEntered;
    }

    public String getMatchingPasswordInd()
    {
        return matchingPasswordInd;
    }

    public void setMatchingPasswordInd( String matchingPasswordInd )
    {
        this.matchingPasswordInd = matchingPasswordInd;
    }
}
