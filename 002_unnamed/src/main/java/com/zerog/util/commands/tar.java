package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program tar, run with the given arguments where the Catalog finds it.
 */
public class tar extends FlexeraCommand
{
    public tar( String[] arguments ) throws CommandException
    {
        super( "tar" , arguments );
    }
}
