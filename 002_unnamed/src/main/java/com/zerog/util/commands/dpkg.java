package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program dpkg, run with the given arguments where the Catalog finds it.
 */
public class dpkg extends FlexeraCommand
{
    public dpkg( String[] arguments ) throws CommandException
    {
        super( "dpkg" , arguments );
    }
}
