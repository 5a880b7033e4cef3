package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program rpm, run with the given arguments where the Catalog finds it.
 */
public class rpm extends FlexeraCommand
{
    public rpm( String[] arguments ) throws CommandException
    {
        super( "rpm" , arguments );
    }
}
