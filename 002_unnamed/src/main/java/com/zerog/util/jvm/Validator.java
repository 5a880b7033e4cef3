package com.zerog.util.jvm;

import java.util.Vector;

/*
 * Tells whether a Java VM (the path of its java program) may run the installer: the VM is started
 * and checked against version filters (see JVMInformationRetrieverServer).
 */
public class Validator
{
    private final Vector filters;

    public Validator()
    {
        this( new Vector() );
    }

    public Validator( Vector filters )
    {
        this.filters = filters == null ? new Vector() : filters;
    }

    public boolean validateVM( String javaPath ) throws ValidatorTimeoutException
    {
        return validateVM( javaPath , filters );
    }

    public boolean validateVM( String javaPath , Vector filters ) throws ValidatorTimeoutException
    {
        return new JVMInformationRetriever().checkFilter( javaPath , filters == null ? new Vector() : filters );
    }
}
