package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program installp, run with the given arguments where the Catalog finds it.
 */
public class installp extends FlexeraCommand
{
    public installp( String[] arguments ) throws CommandException
    {
        super( "installp" , arguments );
    }
}
