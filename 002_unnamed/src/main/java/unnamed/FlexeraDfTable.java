/*
 * Runs the platform's df command, splits its output into one line per file system and turns each
 * line into a parsed entry, all inside the constructor. The command and block size are chosen by
 * platform flags and can be replaced through system properties. On Linux the output is captured
 * first by readDfOutput, which falls back between two option sets. When the constructor returns,
 * the entries list is filled, and getEntries only returns it.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class FlexeraDfTable{
	private String overrideCommand;
	private int overrideBlockSize;
    private String command = null;
    private Vector entries = new Vector(10);
    private int blockSize = 0;
    private boolean closed = false;
    private BufferedReader reader;
    private Process process;
    private boolean finished = false;
    private String output;
    private String joinedOutput = "";
    
    // debugging
    private static boolean debugEnabled = FlexeraLog.isWarningEnabled();

    public FlexeraDfTable() throws IOException{
        overrideCommand = System.getProperty("test.df.cmd.override", "");
        // The block size for an override command defaults to 512; a non-numeric
        // test.df.cmd.override.blocksize makes Integer.parseInt throw out of the constructor.
        overrideBlockSize = System.getProperty("test.df.cmd.override.blocksize", "").length() > 0 ? Integer.parseInt(System.getProperty("test.df.cmd.override.blocksize")) : 512;
        if(ZGUtil.UNIX_SOLARIS){
            command = "/usr/bin/df -k";
            blockSize = 1024;
        }else if(ZGUtil.UNIX_HPUX){
            command = "/usr/bin/df -P"; //NOTE -P is POSIX
            blockSize = 512;
        }else if(ZGUtil.UNIX_LINUX){
            command = "/bin/df -kP";
            blockSize = 1024; //TODO: double-check this
        }else if(ZGUtil.UNIX_FREEBSD){
            command = "/bin/df -k";
            blockSize = 1024; //TODO: double-check this
        }else if(ZGUtil.UNIX_COMPDGUX){
            command = "/usr/bin/df -k";
            blockSize = 1024;
        }else if(ZGUtil.UNIX_DGUX){
            command = "/usr/bin/df -k";
            blockSize = 1024; //TODO: double-check this
        }else if(ZGUtil.UNIX_RHAPSODY){
            command = "/bin/df -k";
            blockSize = 1024;
        }else if(ZGUtil.MACOSX){
            command = "/bin/df -Pk";
            blockSize = 1024;
        }else if(ZGUtil.UNIX_AIX){
            command = "/bin/df -Pk";
            blockSize = 1024;
        }else if(ZGUtil.UNIX_IRIX){
            command = "/bin/df -k";
            blockSize = 1024; //TODO: make sure this is the case
        }else if(System.getProperty("os.name", "").toLowerCase().indexOf("bsd") > - 1){
        	// any other BSD flavor
        	command = "/bin/df -k";
        	blockSize = 1024; 
        }
        // Unmatched platforms fall back to df -k on the search path with 1024-byte blocks.
        if(command == null){
            System.err.println("#### Cannot match UNIX flavor to a filesystem table: attempting 'df -k'");
            command = "df -k";
            blockSize = 1024;
        }
        // The override replaces both command and block size. On Linux this command string is not
        // executed, because readDfOutput runs its own, but the override block size still applies.
        if(overrideCommand.length()>0){
        	System.err.println("[DF]: !!! using alternate command for 'df' information");
        	command = overrideCommand;
        	blockSize = overrideBlockSize;
        }
        int i, count;
        if(ZGUtil.UNIX_LINUX){
        	output = readDfOutput();
	        i = 0;
	        // Splitting on newline drops empty lines, and the rejoin puts a newline between tokens
	        // but not after the last. Output of lines a and b followed by a newline becomes a,
	        // newline, b.
	        StringTokenizer st = new StringTokenizer(output.toString(), "\n");
	        count = st.countTokens();
	        // Trim final new line character
	        while (st.hasMoreTokens()) {
	        	joinedOutput += st.nextToken();
	        	i++;
	        	if (i == count) {
	        		break;
	        	}
	        	joinedOutput += "\n";
	        } 
	        StringReader reader2 = new StringReader(joinedOutput);
	        reader = new BufferedReader(reader2);
        } else {
          debug("executing '" + command + "'");
          process = Runtime.getRuntime().exec(command);
          reader =  new BufferedReader(new InputStreamReader(process.getInputStream()));
        }
        
        // The first line is the heading and is discarded; with empty output readLine returns null
        // and the loop below adds nothing.
        reader.readLine(); //toss the first one (garbage or heading)

        Vector lines = new Vector();
        debug("parsing output");
        String line = "";
        while((line = reader.readLine()) != null){
            // A line starting with a tab or space continues the previous entry, as when df wraps a
            // long file system name. Its leading whitespace is kept, so the tokens stay separated
            // after the append.
            if((line.startsWith("\t") || line.startsWith(" ")) && lines.size() > 0){
            	((StringBuffer) lines.get(lines.size() - 1)).append(line);
            }else{
                lines.addElement(new StringBuffer(line));
            }
        }
        reader.close();
        // Only the exec path has a process; its streams are closed and it is destroyed after its
        // standard output reaches end of file.
        if(process != null){
            process.getErrorStream().close();
            process.getOutputStream().close();
            process.destroy();
        }
        
        for(i = 0; i < lines.size(); i++){
        	StringBuffer entry = (StringBuffer) lines.elementAt(i);
        	debug("adding- " + entry.toString());
            entries.addElement(new FlexeraDfEntry(entry.toString(), blockSize));
        }
        // The flag is static, so debug output appears only for the first table built in the VM.
        debugEnabled = false;
    }

    public Vector getEntries() throws FileNotFoundException, IOException{
        return entries;
    }
    
    // debugging
    private void debug (String message) {
    	if (debugEnabled) {
    		System.err.println("[DF}: " + message );
    	}
    }
    
    /**
     * Tries df -kP and, if its first line is null or empty, runs df -lP instead. Every line read
     * is returned with a newline appended. An IOException from either run propagates to the
     * constructor.
     */
    private String readDfOutput() throws IOException {
    	String commandOutput = "";
    	String line = "";
        try {
        	String command = "df -kP";
        	FlexeraProcessReader outputReader = new FlexeraProcessReader(command);
        	StringBuffer output = new StringBuffer();
            line = outputReader.readLine();    
            if (line == null || line.length() == 0) {
            	// try df -lP instead
            	command = "df -lP";
            	outputReader = new FlexeraProcessReader(command);
                line = outputReader.readLine();
            }
            // The message names whichever command produced the lines, after that command has
            // already run.
            debug("executing '" + command + "'");
            while (line != null) {
	            output.append(line + "\n");
	            line = outputReader.readLine();
            }
            commandOutput = output.toString();
        } catch (IOException e) {
            throw e;
        }
    	return commandOutput;
    }
}
