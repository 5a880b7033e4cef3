package com.zerog.util.commands;

import java.util.StringTokenizer;
import java.util.Vector;
import unnamed.FlexeraCommand;

/*
 * The system program id: the numeric user id of this process and its group ids (the effective
 * group only, or with REQUIRE_ALL_GROUPIDS every group the user is in).
 */
public class id extends FlexeraCommand
{
    public static final int REQUIRE_ALL_GROUPIDS = 1;

    private final int flags;

    public id() throws CommandException
    {
        this( 0 );
    }

    public id( int flags ) throws CommandException
    {
        super( "id" );
        this.flags = flags;
        setCaptureOutput( true );
        setWaitOnRun( true );
    }

    /** The numeric user id, or -1 when id cannot be run. */
    public int getUserID()
    {
        String out = runWith( "-u" );
        try
        {
            return Integer.parseInt( out.trim() );
        }
        catch ( NumberFormatException e )
        {
            return -1;
        }
    }

    /** The numeric group ids as strings; empty when id cannot be run. */
    public Vector getGroupIDs()
    {
        Vector ids = new Vector();
        StringTokenizer tokens = new StringTokenizer( runWith( ( flags & REQUIRE_ALL_GROUPIDS ) != 0 ? "-G" : "-g" ) );
        while ( tokens.hasMoreTokens() )
        {
            ids.addElement( tokens.nextToken() );
        }
        return ids;
    }

    private String runWith( String option )
    {
        setArguments( new String[] { option } );
        run();
        Integer exit = getExitCode();
        if ( getStdoutBuffer() == null || exit == null || exit.intValue() != 0 )
        {
            return "";
        }
        return getStdoutBuffer().toString();
    }
}
