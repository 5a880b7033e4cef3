package com.zerog.ia.api.pub;

/**
 * A custom code failure that the installer logs as fatal.
 */
public class FatalInstallException extends InstallException
{
    public FatalInstallException()
    {
        super();
    }

    public FatalInstallException( String message )
    {
        super( message );
    }
}
