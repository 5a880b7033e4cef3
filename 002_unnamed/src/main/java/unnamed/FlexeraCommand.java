package unnamed;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;
import com.zerog.util.commands.Catalog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class is used to start and monitor system processes. Each instance of a Command runs only one process at a time. <BR>
 * <BR>
 * The constructors throw a CommandException if the command is not available on the current platform. <BR>
 */
public class FlexeraCommand implements Runnable
{
    private boolean echoOutput = FlexeraLog.isDebugEnabled();

    /**
     * The state constants are numbered in declaration order from this counter, giving IDLE 0,
     * RUNNING 1, COMPLETE 2, NOT_FOUND 3 and FAILED 4; reordering them changes the values.
     */
    private static int nextState = 0;

    public final static int STATE_IDLE = nextState++;

    public final static int STATE_RUNNING = nextState++;

    public final static int STATE_COMPLETE = nextState++;

    public final static int STATE_NOT_FOUND = nextState++;

    public final static int STATE_FAILED = nextState++;

    private Process process = null;

    private String command = null;

    private String[] arguments = new String[] {};

    private File workingDirectory = null;

    /**
     * The data collected from the process' stdout when capturing output. If <code>captureOutput</code> is false, this will always be empty.
     */
    private StringBuffer stdoutBuffer = new StringBuffer();

    /**
     * The data collected from the process' stderr when capturing output. If <code>captureOutput</code> is false, this will always be empty.
     */
    private StringBuffer stderrBuffer = new StringBuffer();

    /**
     * The exit code of the process.
     */
    private Integer exitCode = null;

    public Thread stdoutThread = null;

    public Thread stderrThread = null;

    private int state = STATE_IDLE;

    private String errorMessage = "";

    /**
     * Indicates if the output of the process should be saved in the stdout and stderr buffers, or if the information should be simply ignored.
     */
    private boolean captureOutput = false;

    /**
     * When the run() method is called, if this flag is set, the thread will wait until the process is completed. If it is false, the caller is required to call
     * complete().
     */
    private boolean waitOnRun = true;

    /**
     * Indicates if the process should be run in a terminal window (xterm or cmd). Defaults to false.
     */
    private boolean runInTerminal = false;

    /**
     * Create a new command, if it is available on this platform.
     */
    public FlexeraCommand( String command ) throws CommandException
    {
        // The check is against this runtime class, so a subclass is accepted only if the Catalog
        // lists that subclass.
        if ( !Catalog.getInstance().isCommandAvailable( getClass() ) )
            throw new CommandException( "you can't run the specified command (" + command + ") on this platform." );

        setCommand( command );
    }

    public FlexeraCommand( String command , String[] arguments ) throws CommandException
    {
        if ( !Catalog.getInstance().isCommandAvailable( getClass() ) )
            throw new CommandException( "you can't run the specified command (" + command + ") on this platform." );

        setCommand( command );
        setArguments( arguments );
    }

    @Override
    public void run()
    {
        final String context = new String( "Command.run()" );

        // The exit code and the old process are cleared so a rerun never reports the previous run's result.
        this.exitCode = null;
        this.process = null;
        String[] commandLine = buildCommandLine();

        logCommand( commandLine );

        try
        {
            // setup and start the process

            if ( this.workingDirectory != null )
            {
                logInfo( context , "running with new directory: " + this.workingDirectory.getPath() );

                // A bad directory is only logged; exec then fails and the IOException branch sets
                // the state.
                if ( !workingDirectory.exists() )
                {
                    logError( context , this.workingDirectory.getPath() + " does not exist!" );
                }

                if ( !workingDirectory.isDirectory() )
                {
                    logError( context , this.workingDirectory.getPath() + " is not a directory!" );
                }
            }

            try
            {
                this.process = Runtime.getRuntime().exec( commandLine , null /* envp */, this.workingDirectory );
            }
            catch ( NoSuchMethodError e )
            {
                // fall back to exec without a working directory and log a warning
                FlexeraLog.warningOut( "executing in " + workingDirectory + " is unsupported in java version "
                        + System.getProperty( "java.version" ) );

                this.process = Runtime.getRuntime().exec( commandLine );
            }

            // RUNNING is set even if the process has already exited, since complete() returns
            // early for every other state.
            state = STATE_RUNNING;

            if ( !isRunning() )
                logInfo( context , "process completed before monitors could start." );

            // Both streams are needed before the monitors start; an interrupt here only logs and
            // the wait continues.
            while ( this.process.getInputStream() == null || this.process.getErrorStream() == null )
            {
                logInfo( context , "waiting for process streams..." );
                try
                {
                    Thread.sleep( 10 );
                }
                catch ( InterruptedException e )
                {
                    logInfo( context , "waiting for process streams interrupted" );
                    // recheck the streams
                }
            }

            // create a thread to collect stdout and display it
            logInfo( context , "starting stdout monitor..." );
            class StreamMonitor implements Runnable
            {
                private StringBuffer buffer = new StringBuffer( 1024 );

                private InputStream stream;

                private String label;

                public StreamMonitor( InputStream stream , String label )
                {
                    this.stream = stream;
                    this.label = label;
                }

                @Override
                public void run()
                {
                    StringBuilder currentLine = new StringBuilder();
                    try
                    {
                        InputStreamReader isr = null;
                        if ( ZGUtil.UNIX_OS400 )
                        {
                            // OS/400 output is decoded as Cp850; every other platform uses the
                            // default charset.
                            isr = new InputStreamReader( stream , "Cp850" ); //$NON-NLS-1$
                        }
                        else
                        {
                            isr = new InputStreamReader( stream );
                        }
                        BufferedReader reader = new BufferedReader( isr , 1024 );
                        int intInput;
                        while ( ( intInput = reader.read() ) != -1 )
                        {
                            char input = (char)intInput;
                            if ( echoOutput )
                            {
                                if ( input != '\n' )
                                {
                                    currentLine.append( input );
                                }
                                if ( input == '\n' )
                                {
                                    // drop the trailing carriage return of a Windows line ending
                                    if ( ZGUtil.WIN32 && currentLine.length() > 0
                                            && currentLine.charAt( currentLine.length() - 1 ) == '\r' )
                                    {
                                        currentLine.deleteCharAt( currentLine.length() - 1 );
                                    }
                                    logInfo( context , command + ":" + label + ' ' + '[' + currentLine.toString() + ']' );
                                    currentLine = new StringBuilder();
                                }
                            }
                            // On Windows carriage returns are kept out of the captured buffer, so
                            // output holds only newline line endings.
                            if ( isCaptureOutput() && ( !ZGUtil.WIN32 || ( ZGUtil.WIN32 && input != '\r' ) ) )
                            {
                                buffer.append( input );
                            }
                        }
                    }
                    catch ( IOException e )
                    {
                        // Read errors end the monitor quietly on stderr, so the buffer keeps
                        // whatever was read before the error.
                        System.err.println( label + ": " + e.getClass().getName() + ": " + e.getMessage() );
                    }
                    finally
                    {
                        try
                        {
                            stream.close();
                        }
                        catch ( IOException e )
                        {
                            // nothing more can be done with the stream
                        }
                    }
                }
            }

            StreamMonitor stdoutMonitor = new StreamMonitor( process.getInputStream() , "stdout" );
            stdoutThread = new Thread( stdoutMonitor );
            stdoutThread.start();
            // The buffers returned by the getters are replaced with the live monitor buffers, so
            // they may still grow while the process runs.
            stdoutBuffer = stdoutMonitor.buffer;

            logInfo( context , "starting stderr monitor..." );
            StreamMonitor stderrMonitor = new StreamMonitor( process.getErrorStream() , "stderr" );
            stderrThread = new Thread( stderrMonitor );
            stderrThread.start();
            stderrBuffer = stderrMonitor.buffer;
            // With waitOnRun false the caller must call complete() to join the monitors and record
            // the exit code.
            if ( waitOnRun )
            {
                complete();
            }

        }
        catch ( IOException e )
        {
            // A null process means exec itself failed, which is reported as not found whatever the
            // message says.
            if ( e.getMessage().toLowerCase().indexOf( "not found" ) > -1 || process == null )
            {
                logError( context , e.getMessage() );
                state = STATE_NOT_FOUND;
            }
            else
            {
                logError( "Exception occured while running command: " + context , e.getClass().getName() + ": " + e.getMessage() );
                state = STATE_FAILED;
            }
            errorMessage = e.getMessage();
        }

    }

    private String[] buildCommandLine()
    {
        // assemble arguments
        Vector commandLineVector = new Vector();

        if ( runInTerminal )
        {
            // On platforms that are neither UNIX nor WINDOWS the terminal flag adds nothing and
            // the command runs directly.
            if ( ZGUtil.UNIX )
            {
                // xterm -e {command}, followed by the arguments of the command
                commandLineVector.addElement( "xterm" );
                commandLineVector.addElement( "-e" );
            }
            else if ( ZGUtil.WIN32 )
            {
                commandLineVector.addElement( "cmd" ); //$NON-NLS-1$
                commandLineVector.addElement( "/C" );
            }
        }

        commandLineVector.addElement( command );
        for ( int i = 0; i < arguments.length; i++ )
        {
            commandLineVector.addElement( arguments[i] );
        }

        // convert vector to array
        String[] commandLine = new String[commandLineVector.size()];
        for ( int i = 0; i < commandLineVector.size(); i++ )
        {
            commandLine[i] = (String)commandLineVector.elementAt( i );
        }
        return commandLine;
    }

    private void logCommand( String[] commandLine )
    {
        StringBuffer sb = new StringBuffer();
        logInfo( ">>>" , VariableManager.getInstance().getCmdStr( commandLine ).toString() );
    }

    public void complete()
    {
        final String context = new String( "Command.complete()" );

        if ( state != STATE_RUNNING )
        {
            logInfo( context , "process has already terminated." );
            return;
        }

        logInfo( context , "waiting for process to complete." );

        try
        {
            // Both readers are joined before waitFor, so all output is in the buffers once the
            // exit code is set.
            stdoutThread.join();
            stderrThread.join();

            exitCode = new Integer( this.process.waitFor() );

            try
            {
                this.process.getOutputStream().close();
            }
            catch ( IOException e )
            {
                logInfo( context , e.getClass().getName() + ": " + e.getMessage() );
            }

            logInfo( context , "process completed with exit code: " + exitCode );
            state = STATE_COMPLETE;
        }
        catch ( InterruptedException e )
        {
            logInfo( context , e.getClass().getName() + ": " + e.getMessage() );
        }

        logInfo( context , "process '" + command + "' complete" );
    }

    public boolean isRunning()
    {
        try
        {
            // exitValue throws while the process is alive, so that exception is taken to mean it
            // is still running.
            this.process.exitValue();
            // not running
            return false;
        }
        catch ( IllegalThreadStateException e )
        {
            // still running
            return true;
        }
    }

    public void setCommand( String command )
    {
        this.command = command;
    }

    public void setArguments( String[] arguments )
    {
        this.arguments = arguments;
    }

    public void setArgumentsFromVector( Vector arguments )
    {
        String[] argumentsArray = new String[arguments.size()];
        for ( int i = 0; i < argumentsArray.length; i++ )
        {
            argumentsArray[i] = (String)arguments.elementAt( i );
        }
        setArguments( argumentsArray );
    }

    /**
     * @param workingDirectory
     *            The workingDirectory to set.
     */
    public void setWorkingDirectory( File workingDirectory )
    {
        this.workingDirectory = workingDirectory;
    }

    public boolean isCaptureOutput()
    {
        return captureOutput;
    }

    public void setCaptureOutput( boolean captureOutput )
    {
        this.captureOutput = captureOutput;
    }

    public void setWaitOnRun( boolean waitOnRun )
    {
        this.waitOnRun = waitOnRun;
    }

    public StringBuffer getStdoutBuffer()
    {
        return stdoutBuffer;
    }

    public StringBuffer getStderrBuffer()
    {
        return stderrBuffer;
    }

    /**
     * Returns the exit code of the command. Once an exit code has been recorded it is returned again. If the process has not been started or has not
     * finished yet, null is returned.
     */
    public Integer getExitCode()
    {
        final String context = new String( "Command.getExitCode()" );
        // A recorded exit code is returned without asking the process again; while it still runs
        // the state is put back to RUNNING and null is returned.
        if ( exitCode == null && process != null )
        {
            try
            {
                logInfo( context , "attempting to get the process' exit code" );
                exitCode = new Integer( process.exitValue() );
                state = STATE_COMPLETE;
            }
            catch ( IllegalThreadStateException itse )
            {
                logError( context , "the process has not finished, can not return an exit code" );
                state = STATE_RUNNING;
                exitCode = null;
            }
        }
        return exitCode;
    }

    public int getState()
    {
        return state;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /***********************************************************************************************
     * Instruct the system to run this process in a terminal. Only supported on platforms
     * that provide xterm or cmd.
     */
    public void setRunInTerminal2( boolean run )
    {
        // Unsupported platforms force the flag off and log an error.
        if ( ZGUtil.UNIX || ZGUtil.WIN32 )
        {
            runInTerminal = run;
        }
        else
        {
            runInTerminal = false;
            logError( "Command::setRunInTerminal()" , "the current platform does not support Terminal" );
        }
    }

    /**
     * the flags describing the settings of the instance.<BR>
     * 1 = Capture output<BR>
     * 2 = wait on this process run<BR>
     * 4 = run in the terminal<BR>
     */
    public void setFlags( int flags )
    {
        // Every call sets all three settings, so unset bits clear them; for example flags 3
        // captures and waits but turns off the terminal.
        captureOutput = ( flags & 1 ) == 1;
        waitOnRun = ( flags & 2 ) == 2;
        runInTerminal = ( flags & 4 ) == 4;
    }

    /**
     * Logs information about the process.
     */
    public void logInfo( String context , String text )
    {
        FlexeraLog.debugOut( context + ": " + text );
    }

    /**
     * Logs an error about the process.
     */
    public void logError( String context , String text )
    {
        FlexeraLog.errorOut( context + ": " + text );
    }

    /**
     * An exception that occurs when one tries to instantiate a command which is not available on a particular platform
     *
     */
    public static class CommandException extends RuntimeException
    {
        public CommandException( String text )
        {
            super( text );
        }
    }
}
