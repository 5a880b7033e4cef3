package com.zerog.util.jvm;

/*
 * A Java VM under test did not answer within the time allowed.
 */
public class ValidatorTimeoutException extends RuntimeException
{
    public ValidatorTimeoutException()
    {
        super( "The Java VM did not answer in time" );
    }
}
