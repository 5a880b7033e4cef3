package com.zerog.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.EventObject;
import java.util.Vector;

/*
 * The installer's standard streams: out and err for program output, consoleOut for the console
 * user interface (also reachable as consoleStream). Each can be switched off, so
 * that output does not run into a console prompt, and system event listeners are kept here.
 */
public class ZGSys
{
    public interface SystemEventListener
    {
        void handleEvent( EventObject event );
    }

    private static final Switch OUT = new Switch( System.out );
    private static final Switch CONSOLE = new Switch( System.out );
    private static final Switch ERR = new Switch( System.err );

    public static final PrintStream out = new PrintStream( OUT , true );
    public static final PrintStream err = new PrintStream( ERR , true );
    public static final PrintStream consoleOut = new PrintStream( CONSOLE , true );
    public static final PrintStream consoleStream = consoleOut;

    private static final Vector listeners = new Vector();
    private static boolean consoleMode = false;

    /** Points the streams at the current System.out and System.err (after a redirect). */
    public static void initialize()
    {
        OUT.target = System.out;
        CONSOLE.target = System.out;
        ERR.target = System.err;
    }

    public static void setOutputEnabled( boolean enabled )
    {
        OUT.enabled = enabled;
    }

    public static void setConsoleOutputEnabled( boolean enabled )
    {
        CONSOLE.enabled = enabled;
    }

    public static void setConsoleOutput( boolean enabled )
    {
        setConsoleOutputEnabled( enabled );
    }

    public static void setConsoleMode( boolean mode )
    {
        consoleMode = mode;
    }

    public static boolean isConsoleMode()
    {
        return consoleMode;
    }

    public static void printTitle( String title )
    {
        consoleOut.println( title );
    }

    public static void addSystemEventListener( SystemEventListener listener )
    {
        listeners.addElement( listener );
    }

    public static void removeSystemListener( SystemEventListener listener )
    {
        listeners.removeElement( listener );
    }

    private static class Switch extends FilterOutputStream
    {
        volatile OutputStream target;
        volatile boolean enabled = true;

        Switch( OutputStream target )
        {
            super( target );
            this.target = target;
        }

        public void write( int b ) throws IOException
        {
            if ( enabled )
            {
                target.write( b );
            }
        }

        public void write( byte[] b , int off , int len ) throws IOException
        {
            if ( enabled )
            {
                target.write( b , off , len );
            }
        }

        public void flush() throws IOException
        {
            target.flush();
        }
    }
}
