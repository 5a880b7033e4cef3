package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program zypper, run with the given arguments where the Catalog finds it.
 */
public class zypper extends FlexeraCommand
{
    public zypper( String[] arguments ) throws CommandException
    {
        super( "zypper" , arguments );
    }
}
