package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program swinstall, run with the given arguments where the Catalog finds it.
 */
public class swinstall extends FlexeraCommand
{
    public swinstall( String[] arguments ) throws CommandException
    {
        super( "swinstall" , arguments );
    }
}
