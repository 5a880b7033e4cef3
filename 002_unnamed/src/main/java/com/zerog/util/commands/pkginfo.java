package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program pkginfo, run with the given arguments where the Catalog finds it.
 */
public class pkginfo extends FlexeraCommand
{
    public pkginfo( String[] arguments ) throws CommandException
    {
        super( "pkginfo" , arguments );
    }
}
