package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program swremove, run with the given arguments where the Catalog finds it.
 */
public class swremove extends FlexeraCommand
{
    public swremove( String[] arguments ) throws CommandException
    {
        super( "swremove" , arguments );
    }
}
