package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program pkgrm, run with the given arguments where the Catalog finds it.
 */
public class pkgrm extends FlexeraCommand
{
    public pkgrm( String[] arguments ) throws CommandException
    {
        super( "pkgrm" , arguments );
    }
}
