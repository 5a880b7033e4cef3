package com.zerog.ia.api.pub;

/**
 * Thrown by custom code that the installer runs when its install or uninstall step fails.
 */
public class InstallException extends Exception
{
    public InstallException()
    {
        super();
    }

    public InstallException( String message )
    {
        super( message );
    }
}
