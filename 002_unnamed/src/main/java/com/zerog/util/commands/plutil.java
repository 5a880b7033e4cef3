package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program plutil, run with the given arguments where the Catalog finds it.
 */
public class plutil extends FlexeraCommand
{
    public plutil( String[] arguments ) throws CommandException
    {
        super( "plutil" , arguments );
    }
}
