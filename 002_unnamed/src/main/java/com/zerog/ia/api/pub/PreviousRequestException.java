package com.zerog.ia.api.pub;

/**
 * Thrown by a console prompt when the user asks to go back to the previous step.
 */
public class PreviousRequestException extends Exception
{
    public PreviousRequestException()
    {
        super();
    }
}
