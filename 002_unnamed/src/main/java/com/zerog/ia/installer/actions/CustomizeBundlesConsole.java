package com.zerog.ia.installer.actions;

/**
 * Console step that lets the user choose the features (bundles) of the chosen install set. Its
 * console is CustomizeBundlesConsoleUI; the console manager commits the selection before the
 * install.
 */
public class CustomizeBundlesConsole extends InstallConsoleAction
{
    public static String[] getSerializableProperties()
    {
        return new String[] { "title", "prompt", "enabled" };
    }

    private String title = "Choose Product Features";
    private String prompt = "ENTER A COMMA-DELIMITED LIST OF NUMBERS REPRESENTING THE FEATURES YOU WOULD LIKE TO SELECT, OR DESELECT. TO VIEW A FEATURE'S DESCRIPTION, ENTER '?<NUMBER>'. PRESS <RETURN> WHEN YOU ARE DONE:";
    private boolean enabled = true;

    @Override
    public String getVisualNameSelf()
    {
        return "Choose Product Features";
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public String getPrompt()
    {
        return prompt;
    }

    public void setPrompt( String prompt )
    {
        this.prompt = prompt;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }
}
