package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program inutoc, run with the given arguments where the Catalog finds it.
 */
public class inutoc extends FlexeraCommand
{
    public inutoc( String[] arguments ) throws CommandException
    {
        super( "inutoc" , arguments );
    }
}
