package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program yum, run with the given arguments where the Catalog finds it.
 */
public class yum extends FlexeraCommand
{
    public yum( String[] arguments ) throws CommandException
    {
        super( "yum" , arguments );
    }
}
