package com.zerog.ia.installer.actions;

/**
 * The last console step of an install: says that the product is installed, and where.
 */
public class InstallCompleteActionConsole extends InstallConsoleAction
{
    public static String[] getSerializableProperties()
    {
        return new String[] { "title", "message" };
    }

    private String title = "Installation Complete";
    private String message = "Congratulations. $PRODUCT_NAME$ has been successfully installed to:\n\n$USER_INSTALL_DIR$";

    @Override
    public String getVisualNameSelf()
    {
        return "Install Complete";
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage( String message )
    {
        this.message = message;
    }
}
