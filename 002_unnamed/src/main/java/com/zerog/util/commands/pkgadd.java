package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program pkgadd, run with the given arguments where the Catalog finds it.
 */
public class pkgadd extends FlexeraCommand
{
    public pkgadd( String[] arguments ) throws CommandException
    {
        super( "pkgadd" , arguments );
    }
}
