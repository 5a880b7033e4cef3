package unnamed;

import com.zerog.common.io.NullOutputStream;
import com.zerog.util.TemporaryDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Runs a Bourne shell script and detects its start and its exit through tag files.
 */
public class CertifiedBourneExec
{
  public class CertifiedExecException extends RuntimeException
  {
    public CertifiedExecException(String message)
    {
      super(message);
    }
  }

  private class ProcessRunner extends Thread
  {
    public Process process = null;
    public String scriptPath = null;
    public int pollInterval = 50;
    public int timeoutMillis = 3000;

    public ProcessRunner( String path )
    {
      scriptPath = path;
    }

    @Override
    public void run()
    {
      try
      {
        // Runs the script with "-x" so the shell traces each command to stderr, which the error
        // pump forwards when debug is on.
        process = Runtime.getRuntime().exec( 
            new String[] {
              shellPath,
              "-x",
              scriptPath } ); 
        // The outer fields are set here, from this thread; doExec polls them for null to learn
        // that the process has started.
        stderrStream = process.getErrorStream();
        stdoutStream = process.getInputStream();
        // Waits only while both pipes already hold bytes; if either is empty the loop ends at once
        // and the thread finishes.
        while ( stderrStream.available() > 0 && stdoutStream.available() > 0 )
        {
          try
          {
            Thread.currentThread().sleep( pollInterval * 2 );
          }
          catch ( Exception ex )
          {
          }
        }
      }
      catch ( IOException ioex )
      {
        debugLog( "Process CRASH in ThreadedExec.run(): Runtime exec FAILED: IOException starting process: " + ioex.getMessage() );
        if ( debug ) {
          ioex.printStackTrace();
        }
        // This exception ends this thread only. doExec does not see it and finds out through the
        // pipe wait timing out instead.
        throw new CertifiedExecException( ioex.getMessage() );
      }
      catch ( Exception ex )
      {
        debugLog( "Process CRASH in ThreadedExec.run(): Runtime exec FAILED: regular Exception starting process: " + ex.getMessage() );
        if ( debug ) {
          ex.printStackTrace();
        }
        throw new CertifiedExecException( ex.getMessage() );
      }
      debugLog( "Process is running: " + process.toString() );
    }
  }

  private class StreamPump extends Thread
  {
    private int prefixIntervalCount = 250;
    private InputStream source = null;
    private OutputStream sink = null;
    private String prefix = ""; 
    private boolean stopped = false; 

    public StreamPump( InputStream is, OutputStream os, int interval, String prefix )
    {
      this.prefix = prefix;
      source = is;
      sink = os;
      prefixIntervalCount = interval;
    }

    @Override
    public void run()
    {
      boolean isPrefix;
      byte[] data;

      prefix.getBytes();
      isPrefix = ( prefix.length() > 0 ? true : false );
      int[] readCount = new int[1];
      readCount[0] = 0;

      // Holds the count in a one-element array so prefixLines can grow it by the bytes it adds for
      // each prefix.
      while ( ! stopped && readCount[0] > -1 )
      {
        data = new byte[ 4096 ];
        try
        {
          readCount[0] = source.read( data );
          if ( readCount[0] > 0 )
          {	  
            // We have data to write, and it wants to be prefixed!
            if ( isPrefix )
            {
              // The prefix goes after each newline, so the first line of the stream and of each
              // read carries no prefix.
              data = prefixLines( data, readCount ); 
            }
            sink.write( data, 0 /* offset */, readCount[0] );
          }
        }
        catch ( IOException ioe )
        {
          stopped = true;
        }
      }
      // Closes only sinks it does not share, so the process-wide System.out and System.err stay
      // open.
      if ( sink != System.err && sink != System.out )
      {
        try
        {
          sink.close();
        }
        catch ( IOException ioex )
        {
          System.err.println( "CBE: Error while closing CBE output stream:" );
        }
      }
    }

    private byte[] prefixLines( byte[] data, int[] size )
    {
      StringBuffer sb = new StringBuffer();
      // Decodes only the bytes read. The size array is set to the length of the re-encoded
      // result, so the caller writes the whole result.
      String currentData = new String( data, 0, size[0] );
      int len = currentData.length();
      int prefixLen = prefix.length();
      char c;

      for ( int i = 0; i < len; i++ )
      {
        c = currentData.charAt( i );
        sb.append( c );
        if ( c == '\n' )
        {
          sb.append( prefix );
          size[0] += prefixLen;
        }
      }
      byte[] result = (new String( sb )).getBytes();
      size[0] = result.length;
      return result;
    }

  }
  /**
   * The temporary directory is read once per instance. All three tag-file paths are built under
   * it.
   */
  private String tempDir = TemporaryDirectory.getSystemInstance().getAbsolutePath();
  public String script = "";
  public Vector tagFiles = new Vector();
  public StringBuffer scriptBuffer = new StringBuffer( 64 * 1024 );
  public InputStream stdoutStream = null;
  public InputStream stderrStream = null;
  private OutputStream errorSink = System.err;
  private OutputStream outputSink = System.out;
  public String errPrefix = "cbe-ERR: ";
  public String outPrefix = "cbe-OUT: ";
  public static int pollInterval = 50; // Process >Out| and >Err| stream
  public static int sleepInterval = 250; // Detect >Init| and >Exit| file
  public static int timeoutMillis = 30 * 1000; // Timeouts for events
  public static boolean verbose = InstallerLog.isWarningEnabled();
  public static boolean debug = InstallerLog.isDebugEnabled();
  /**
   * Matches only when the lowercased os.name is a substring of "mac os x", for example "mac os x"
   * itself.
   */
  private final boolean isMac = ( "mac os x".indexOf( System.getProperty( "os.name" ).toLowerCase() ) != -1 );
  public static int oneYearSeconds = 60 * 60 * 24 * 365;

  // Unique ID in HEX: <script><init><exit>
  private String uniqueId = null;
  private String initFilePath = null;
  private String exitFilePath = null;
  private String scriptFilePath = null;

  // Control: Is your script complete?
  private boolean certified = false;
  
  private static String touchPath = "/bin/touch";
  private static String shellPath = "/bin/sh";
  static 
  {
    // Tries the usual locations in order. If none exists it falls back to a bare "touch", which
    // the shell resolves through PATH.
    if ( ! ( new File( touchPath ).exists() ) )
    {
      touchPath = "/usr/bin/touch";
    }
    if ( ! ( new File( touchPath ).exists() ) )
    {
      touchPath = "/usr/local/bin/touch";
    }
    if ( ! ( new File( touchPath ).exists() ) )
    {
      touchPath = "touch";
    }
    // Falls back to /usr/bin/sh without checking it. The else branch runs only when /bin/sh
    // exists, so "sh" is never chosen.
    if ( ! ( new File( shellPath ).exists() ) )
    {
      shellPath = "/usr/bin/sh";
    }
    else if ( ! ( new File( shellPath ).exists() ) )
    {
      shellPath = "sh";
    }
  }
 

  /**
   * Utility method to build an executable name from a path that ends in a directory ending with an
   * extension of *.app
   * @param path - The path to the <xxx>.app directory
   * @param execName - The name of the executable in the /Contents/MacOS directory
   * @param useQuotes - Boolean indicating whether to wrap return value in double quotes
   */
  public static String formatExecutable( String path, String execName, boolean useQuotes )
  {
    File exec = null;
    File fpath = null;
    
    if ( debug )
    {
      System.err.println( "formatExecutable: path \"" + path + "\", executable \"" + execName + "\"" );
    }

    // Gives <path>/Contents/MacOS/<execName>; the leading slash in the child string is still
    // resolved under path.
    fpath = new File( path, "/Contents/MacOS/" );
    exec = new File( fpath, execName );

    StringBuffer name = new StringBuffer();
    if ( useQuotes )
    {
      name.append( "\"" );
    }
    
    name.append( exec.getAbsolutePath() );
    if ( useQuotes )
    {
      name.append( "\"" );
    }
    String fullPath = name.toString();
    
    // Prints even when debug is off.
    System.err.println( ">>>> Returning formatted executable: " + fullPath );

    return fullPath;
  }

  
  public static String getMacExecutableName( String bundleName )
  {
    final String INFO_FILE = "Info-macos.plist";
    final String INFO_FILE_BACKUP = "Info.plist";
    File appRoot = null;
    File infoPlist = null;
    String execName = null;

    // Returns null when the bundle has no Contents directory. If neither plist exists, reading the
    // missing file throws, and that IOException is logged and also yields null.
    File appFile = new File( bundleName, "Contents" );
    if ( appFile.exists() )
    {
      appRoot = appFile;
      infoPlist = new File( appRoot, INFO_FILE );
      if ( ! infoPlist.exists() )
      {
        if ( debug )
        {
          System.err.println( "The file: " + INFO_FILE + " does not exist" );
        }
        infoPlist = new File( appRoot, INFO_FILE_BACKUP );
        if ( infoPlist.exists() )
        {
          if ( debug )
          {
            System.err.println( "The file: " + INFO_FILE_BACKUP + " does exist: " + infoPlist.getAbsolutePath() );
          }
        }
      }
      execName = readBundleExecutable( infoPlist.getAbsolutePath() );
    }
    return execName;
  }

  private static String readBundleExecutable( String plistFile )
  {
    int t1, t2;
    String execName = null;
    BufferedReader br = null;
    try
    {
      // The reader is closed in the finally block.
      br = new BufferedReader( new InputStreamReader( new FileInputStream( plistFile ) ) );
      String line = null;
      line = br.readLine();
      // Assumes plist layout: the key line is found, then the value is read from the next line
      // only.
      while ( line != null && line.indexOf( "CFBundleExecutable" ) == -1 )
      {
        line = br.readLine();
      }
      line = br.readLine();
      t1 = 0;
      t2 = 0;
      // Takes the text between the first '>' and "</string>". A line with "<string>" but no
      // closing tag makes substring throw StringIndexOutOfBoundsException, which is not caught
      // here.
      if ( line != null && ( t1 = line.indexOf( "<string>" ) ) != -1 )
      {
        int s1 = line.indexOf( ">" );
        int s2 = line.indexOf( "</string>" );
        execName = line.substring( s1 + 1 , s2 );
      }
    }
    catch ( IOException ioe )
    {
      InstallerLog.errorOut( "IOException: " + ioe.getMessage() );
    }
    finally
    {
      if ( br != null )
      {
        try
        {
          br.close();
        }
        catch ( IOException ioe )
        {
        }
      }
    }
    return execName;
  }

  /**
   * Returns the path of the init tag file.
   */
  public String getInitFilePath()
  {
    // All three paths share the one cached id, so they name one run: for example cbe_<id>.init,
    // cbe_<id>.exit and cbe.<id>.
    if ( initFilePath == null )
    {
      String id = generateId();
      StringBuffer sb = new StringBuffer();
      sb.append( tempDir );
      sb.append( "/cbe_" );
      sb.append( id );
      sb.append( ".init" );
      initFilePath = sb.toString();
    }
    return initFilePath;
  }

  public String getExitFilePath()
  {
    if ( exitFilePath == null )
    {
      String id = generateId();
      StringBuffer sb = new StringBuffer();
      sb.append( tempDir );
      sb.append( "/cbe_" );
      sb.append( id );
      sb.append( ".exit" );
      exitFilePath = sb.toString();
    }
    return exitFilePath;
  }

  public String getScriptFilePath()
  {
    if ( scriptFilePath == null )
    {
      String id = generateId();
      StringBuffer sb = new StringBuffer();
      sb.append( tempDir );
      sb.append( "/cbe." );
      sb.append( id );
      scriptFilePath = sb.toString();
    }
    return scriptFilePath;
  }

  /**
   * This writes an "init" command at the top of the script. It allows a program to detect when a script
   * has started running. Creates the <init> tag file. 
   */
  public String buildScriptHeader()
  {
    StringBuffer sb = new StringBuffer();
    sb.append( touchPath );
    sb.append( " \"" );
    // Calling this first also fixes the unique id that the footer and script paths then reuse.
    sb.append( getInitFilePath() ); // create unique ID *and* init tag file name
    sb.append( "\"\n\n" );
    return sb.toString();
  }

  /**
   * The "exit" commands are used to detect the completion of the script. We need to 
   * record an exit value when we find this file.
   */
  public String buildScriptFooter()
  {
    final String BOURNE_ECHO = "echo $r > \"";
    String id = generateId(); // creates the unique ID
    StringBuffer sb = new StringBuffer();
    String cwd;

    sb.append( "\n" );
    // Captures the status of the last user command before the echo can overwrite $?. The same
    // value is written to the exit file and returned by the script.
    sb.append( "r=$?\n\n" );
    // cwd is computed but never written into the footer.
    cwd = System.getProperty( "lax.user.dir" );
    cwd = ( cwd != null && cwd.length() > 0 ? cwd : "unknown.dir" );
    sb.append( BOURNE_ECHO );
    sb.append( getExitFilePath() );
    sb.append( "\"\n" );
    sb.append( "exit $r\n" );

    return sb.toString();
  }

  /**
   * This gets you ready for the doExec command.
   */
  public void certifyScript() throws ScriptExecException
  {
    FileOutputStream fos = null;

    // Keeps a copy of the user's script without the header and footer before the buffer is changed
    // in place.
    script = new String( scriptBuffer.toString() );
    // Calling this twice adds the header and footer twice. doExec calls it only when the script is
    // not yet certified.
    scriptBuffer.insert( 0, buildScriptHeader() );
    scriptBuffer.append( buildScriptFooter() );

    debugLog( "-------- SCRIPT --------" );
    debugLog( scriptBuffer.toString() );
    debugLog( "--------   END  --------" );

    // Registered before writing, so the script file is deleted even if the write fails.
    addTagFile( new File( getScriptFilePath() ) );

    try
    {
      fos = new FileOutputStream( getScriptFilePath() );
      // Encodes as UTF-8 on macOS only. Other systems use the platform default charset.
      if ( isMac )
      {
         // Unicode file:
         fos.write( scriptBuffer.toString().getBytes( "UTF-8" ) );
      }
      else
      {
          fos.write( scriptBuffer.toString().getBytes() );
      }
      // If write throws, fos is closed in the finally block.
      fos.close();
    }
    catch ( IOException ioex )
    {
      String msg = "Cannot write certified script: " + getScriptFilePath();
      throw new ScriptExecException( msg );
    }
    finally
    {
      if ( fos != null )
      {
        try
        {
          fos.close();
        }
        catch ( IOException ioex )
        {
        }
      }
    }
  }


  /**
   * Create a unique ID using Java tricks.
   */
  public String generateId()
  {
    if ( uniqueId == null )
    {
      // Up to eight hex digits of a random int (fewer when it has leading zeros, eight when
      // negative) followed by the millisecond time in hex. Generated once and then cached for this
      // instance.
      Random random = new Random();
      Date d = new Date();
      long time = d.getTime();
      int num = random.nextInt();

      String hexTime = Long.toHexString( time );
      String hexNum = Integer.toHexString( num );

      uniqueId = new String( hexNum + hexTime );
    }
    return uniqueId;
  }

  /**
   * This returns true once the script is final, and you have all your tag files and worker files
   * added.
   */
  public boolean isCertified()
  {
    return certified;
  }

  public void setCertified( boolean value )
  {
    certified = value;
  }

  /**
   * Registers a file to be deleted once the execution is done.
   */
  public void addTagFile( File f )
  {
    tagFiles.addElement( f );
  }


  /**
   * This technique allows us to run a script and know when it starts
   * and when it finishes.
   */
  public int doExec() throws IOException, ScriptExecException
  {
    File initFile;
    File exitFile;
    long currentTimeMillis = 0;
    FileInputStream fis = null;
    BufferedReader reader = null;
    int exitValue = -1;
    Date d;
    long t;

    if ( debug )
    {
      // Prefixes tag each pump's output with the script path. Each call to doExec adds another
      // copy.
      errPrefix = "[" + getScriptFilePath() + "-ERR] " + errPrefix;
      outPrefix = "[" + getScriptFilePath() + "-OUT] " + outPrefix;
    }

    if ( ! isCertified() )
    {
      // Ensure that we are ready for launch.
      certifyScript();
      debugLog( "CBE: Certification complete" );
    }
    else
    {
      // Add the main script file itself as a worker file.
      addTagFile( new File( getScriptFilePath() ) );
    }

    try
    {
      int specialWaitCounter = 0;
      boolean initFileFound = false;
      boolean exitFileFound = false;
      initFile = new File( getInitFilePath() );
      exitFile = new File( getExitFilePath() );
      addTagFile( initFile );
      addTagFile( exitFile );

      debugLog( "CBE: Threaded exec starts:" );
      // Starts the process in a seperate thread.

      CertifiedBourneExec.ProcessRunner tex = new CertifiedBourneExec.ProcessRunner( getScriptFilePath() );
      tex.start();

      // We must check fo rthe presence of the pipes, which should get filled as
      // soon as we start a process.
          
      for ( currentTimeMillis = 0; 
          currentTimeMillis < timeoutMillis &&
              ( stdoutStream == null || stderrStream == null );
          currentTimeMillis += pollInterval )
      {
        sleep( pollInterval );
      }


      // If they are still null, we are messed-up.
      if ( currentTimeMillis >= timeoutMillis )
      {
        debugLog( "CBE: Died waiting for stdout/stderr pipes." );
        deleteTagFiles();
        throw new ScriptExecException( "Died waiting for stdout/stderr pipes." );
      }

      if ( verbose )
      {
        StringBuffer sb = new StringBuffer();
        sb.append( "------ Executing: " );
        sb.append( getScriptFilePath() );
        sb.append( "--------------\n" );
        sb.append( "\n----------------------------------------------------------------" );
        System.err.println( sb.toString() );
      }

      d = new Date();
      t = d.getTime();
      debugLog( "CBE: ThreadExec started. " );

      // Without debug, output is still drained through the pumps but thrown away, so a full pipe
      // cannot block the script.
      if ( ! debug )
      {
        outputSink = new NullOutputStream();
        errorSink = new NullOutputStream();
      }

      // sleepInterval / 2 is passed as the pump interval field, which run never reads.
      StreamPump outputPump = new StreamPump( stdoutStream, outputSink, sleepInterval / 2, outPrefix );
      StreamPump errorPump = new StreamPump( stderrStream, errorSink, sleepInterval / 2, errPrefix );
      outputPump.start();
      errorPump.start();

      // Does the init file appear in a reasonable amount of time?
      while ( initFileFound == false && currentTimeMillis < timeoutMillis )
      {
         if ( initFile.exists() )
         {
            debugLog( "CBE: Init file found: " + getInitFilePath() );
            initFileFound = true;
         }
         // Sleeps once more even after the file is found, adding up to 250 ms.
         sleep( sleepInterval );
         currentTimeMillis += sleepInterval;
         if ( ! initFileFound )
         {
           if ( verbose )
           {
             debugLog( "CBE: Waiting for init file." );
           }
         }
      }

      if ( ! initFileFound )
      {
        debugLog( "CBE: Cannot find init file." );
        deleteTagFiles();
        throw new ScriptExecException( "Cannot find init tag file: " + getInitFilePath() );
      }

      // We have the "init", so delete the "init" file. After that, we wait
      // for the exit file to get created.
      debugLog( "CBE: Init file found.  Deleting it." );
      // Removes the init file at once; only the exit file matters from here on.
      initFile.delete();
      specialWaitCounter = 0;

      // Has no timeout: a hung script blocks this forever, while a script that ends without
      // reaching its footer stops the wait. specialWaitCounter only feeds the log.
      while ( ! exitFileFound )
      {
        boolean processEnded = hasProcessEnded( tex.process );
        if ( exitFile.exists() )
        {
          if ( ! exitFileFound )
          {
            debugLog( "CBE: Exit file found: " + getExitFilePath() );
          }
          exitFileFound = true;
        }
        else if ( processEnded )
        {
          debugLog( "CBE: Process ended without an exit file." );
          break;
        }
        sleep( sleepInterval ); // loop at a reasonable rate
        specialWaitCounter += sleepInterval;

        if ( ! exitFileFound )
        {
          if ( verbose )
          {
            debugLog( "CBE: Waiting for exit file. Time Waited: " + specialWaitCounter );
          }
        }
      }
      
      /*
         This reads the int out of the exit file.
         OK, now we should have an exit file, open it up.
       */
      try
      {
        File exitTagFile = new File( getExitFilePath() );
        if ( verbose )
        {
          debugLog( "CBE: Exit file opened" );
        }
        long expectedLength = exitTagFile.length();
        if ( verbose )
        {
          debugLog( "length " + expectedLength );
        }
        
        
        fis = new FileInputStream( exitTagFile );
        InputStreamReader isr = new InputStreamReader( fis );
        reader = new BufferedReader( isr );
        
        String numStr = reader.readLine();
        debugLog( "contents " + numStr );
        try 
          {
            // An empty exit file makes readLine return null, and valueOf then throws
            // NumberFormatException, giving -1.
            exitValue = Integer.valueOf( numStr ).intValue();
          }
        catch (NumberFormatException e)
          {
            exitValue = -1; // The exit file exists and is not understood
          }
        
        debugLog( "CBE: Final exit value: " + exitValue );
      }
      catch ( IOException ioe )
      {
        debugLog( "IO Exception when trying to read exit value: " + ioe.getMessage() );
      }
      finally
      {
        try
        {
          if ( reader != null )
          {
            reader.close();
          }
          else if ( fis != null )
          {
            fis.close();
          }
        }
        catch ( IOException ioe )
        {
        }
      }

      if ( verbose )
      {
        System.err.println( "CBE: Exit file found flag = " + exitFileFound + "." );
        System.err.println( "CBE:" + getScriptFilePath() + " exit value = " + exitValue );
      }

      // If exit file didn't exist, and out script completed with zero, something is wrong.
      if ( ! exitFileFound && exitValue == 0 )
      {
        debugLog( "CBE: BAD ERROR! Exit file not found and exit value is zero, meaning completed with no exit file." );
        throw new ScriptExecException( "Cannot find exit tag file: " + getExitFilePath() );
      }

      if ( exitValue != 0 )
      {
        debugLog( "The script exited with an error: " + exitValue );
      }

      debugLog( "CBE: FINAL Deleting tag files." );
      // Tag files are deleted here and again in finally. Deletion is skipped entirely in debug
      // mode so the files can be inspected.
      deleteTagFiles();
      debugLog( "CBE: SUCCESSFUL, returning exit value" );
      return exitValue;
    }
    catch ( CertifiedExecException cee )
    {
      debugLog( "CBE: ERROR, ZGRuntimeIOEx: " + cee.getMessage() );
      throw new ScriptExecException( "ZGRuntimeIOEx in CertifiedBourneExec.doExec(): " + cee.getMessage() );
    }
    catch ( Exception fex )
    {
      debugLog( "CBE: ERROR, Exception: " + fex.getMessage() );
      throw new ScriptExecException( "Exception in CertifiedBourneExec.doExec(): " + fex.getMessage() );
    }
    finally
    {
      deleteTagFiles();
    }
  }

  /**
   * The list of files only grows and is never cleared, so a reused instance deletes earlier paths
   * again.
   */
  private void deleteTagFiles()
  {
    if ( debug )
    {
      return;
    }
    try
    {
        File f = null;
        Enumeration elements = tagFiles.elements();
        while ( elements.hasMoreElements() )
        {
          f = (File)elements.nextElement();
          if ( f.exists() )
          {
            f.delete();
            debugLog( "Deleted: " + f.getPath() );
          }
          else
          {
            debugLog( "Already Deleted: " + f.getPath() );
          }
        }
    }
    catch ( Exception e )
    {
      System.err.println( "CBE: Exception while deleting tag file: (" + e.getMessage() + ")" );
    }
  }

  private static boolean hasProcessEnded( Process p )
  {
    if ( p == null )
    {
      return false;
    }
    try
    {
      p.exitValue();
      return true;
    }
    catch ( IllegalThreadStateException itse )
    {
      return false;
    }
  }

  public void sleep( int millis )
  {
    try
    {
      // Interrupts are swallowed, so a sleep can end early without notice.
      Thread.currentThread().sleep( millis );
    }
    catch ( Exception ex )
    {
    }
  }

  public void debugLog( String msg )
  {
    if ( debug )
    {
      // Calling getScriptFilePath here can fix the unique id as a side effect, if nothing has
      // fixed it yet.
      msg = "[" + getScriptFilePath() + "-DEBUG] " + msg; 
      System.err.println( msg);
    }
  }

}
