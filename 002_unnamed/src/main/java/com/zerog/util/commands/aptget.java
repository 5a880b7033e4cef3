package com.zerog.util.commands;

import unnamed.FlexeraCommand;

/*
 * The system program apt-get, run with the given arguments where the Catalog finds it.
 */
public class aptget extends FlexeraCommand
{
    public aptget( String[] arguments ) throws CommandException
    {
        super( "apt-get" , arguments );
    }
}
