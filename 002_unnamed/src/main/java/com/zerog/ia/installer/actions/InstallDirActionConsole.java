package com.zerog.ia.installer.actions;

/**
 * Console step that asks where to install: the answer becomes $USER_INSTALL_DIR$.
 */
public class InstallDirActionConsole extends InstallConsoleAction
{
    public static String[] getSerializableProperties()
    {
        return new String[] { "title", "prompt" };
    }

    private String title = "Choose Install Folder";
    private String prompt = "Where would you like to install?";

    @Override
    public String getVisualNameSelf()
    {
        return "Choose Install Folder";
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

    /** The answer a response file records (-r). */
    @Override
    public String[] getReplayVariables()
    {
        return new String[] { "$USER_INSTALL_DIR$" };
    }
}
