package com.zerog.ia.api.pub;

/**
 * A custom code failure that the installer logs as an error and goes on.
 */
public class NonfatalInstallException extends InstallException
{
    public NonfatalInstallException()
    {
        super();
    }

    public NonfatalInstallException( String message )
    {
        super( message );
    }
}
