package unnamed;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Acts as a singleton which stores consecutive commands; the setting of permissions on files and directories
 * for example. Upon instantiation and during use, the temp file for storing the shell commands will
 * open up, and data will be buffered to that file. When a commit is called the file will be closed and
 * a specific shell will be executed against that temp file.
 * 
 */
public class FileCommandBatch extends CertifiedBourneExec 
{
    // STD singleton pattern
    private static FileCommandBatch instance = null;
    private String scriptPath = null;
    /**
     * Fixed capacity of 2048 groups. When it is full, addCommand writes the stored groups to the
     * script before storing more.
     */
    private CommandGroup commands[] = new CommandGroup[2048];
    private int count = 0;
    
    // this stream will be created as soon as the script is instantiated for the first time and will stay open
    // until close is called
    private OutputStream scriptStream = null;

    public final boolean debug2 = InstallerLog.isDebugEnabled();

    /**
     * The cmd values passed to addCommand index this array, so only 0 to 3 are valid. 0 (chmod) is
     * the only command whose argument is converted by toMode.
     */
    private static final String commandPrefixes[] =
    { "chmod ", "chgrp ", "chown ", "chflags " };

    /**
     * Creates the script file and writes its header
     */
    private FileCommandBatch() 
    {
        super();
        setCertified(true);
        // The script file is opened and its header written as soon as the singleton is created,
        // before any command is added.
        this.scriptPath = getScriptFilePath();

        try
        {
            scriptStream = new BufferedOutputStream(new FileOutputStream(scriptPath));
            if (debug2)
            {
                System.err.println("File commands will be added to: " + scriptPath);
            }
            // On macOS the script is written as UTF-8. Elsewhere it uses the platform default
            // charset. The header, commands and footer all follow this same rule.
            if (ZGUtil.MACOSX){
                scriptStream.write(buildScriptHeader().getBytes("UTF-8"));
            }else{
                scriptStream.write(buildScriptHeader().getBytes());
            }
        }
        catch (IOException e)
        {
            // When creation fails, scriptStream stays null. writeGroup then skips the commands,
            // and commit would fail on the footer write.
            System.err.println("FCBatch: Could not create script: " + scriptPath + " (" + e.getMessage() + ")");
        }
    }

    public static FileCommandBatch getInstance()
    {
        // The instance is not created under a lock, so concurrent first calls could each create
        // their own script.
        if (instance == null)
            instance = new FileCommandBatch();
        return instance;
    }

    /**
     * Parse and store the given file command
     */
    public void addCommand(String filename, int cmd[], String args[], boolean recursive[])
    {
        CommandGroup cg = null;

        if (filename == null || cmd == null)
        {
            throw new NullPointerException("null option in FileCommandBatch");
        }
        if (filename.length() < 1)
        {
            System.err.println("FCBatch: bad filename - " + filename);
            return;
        }
        if (debug2)
        {
            System.err.println("Setting up: " + filename + ", for " + cmd.length + " command" + (cmd.length > 1 ? "s" : ""));
        }
        Vector commands = new Vector(cmd.length);
        StringBuffer sb = null;

        // now we loop through and add our file commands
        for (int i = 0; i < cmd.length; i++)
        {
            // Each line has the form "<prefix>[-R ]'<arg>' '<target>'". For example: chmod -R
            // '0755' '/opt/app'.
            sb = new StringBuffer();
            // set the prefix command or option
            sb.append(commandPrefixes[cmd[i]]);
            // add recursive
            if (recursive != null && recursive[i])
                sb.append("-R ");
            // add the argument, will resolve modes...
            if (cmd[i] == 0)
                sb.append(shellQuote(toMode(args[i])));
            else
                sb.append(shellQuote(args[i]));
            // add trailing space
            sb.append(" ");
            commands.addElement(sb.toString());
        }

        cg = new CommandGroup(filename, commands);
        if (count < this.commands.length)
        {
            this.commands[count] = cg;
            count++;
        }
        // silently flush whats in the buffer
        else
        {
            CommandGroup substitute = cg;
            // All stored groups are written out first, so count is 0 again and the new group fits
            // at slot 0.
            flushCommands(this.scriptStream);
            this.commands[count] = substitute;
            count++;
        }
    }

    /**
     * Write all the stored commands to the 'script' file and reset the storage facility
     * 
     * @param out Refers where to write the stored commands to
     */
    private void flushCommands(OutputStream out)
    {
        long time = System.currentTimeMillis();
        if (debug2)
            System.err.println("FCBatch: writing command storage to disk: ");
        if (debug2)
            System.err.println("FCBatch: current storage size: " + count);
        // Groups are written from the lowest index up, so the script runs them in the order they
        // were added.
        for (int i = 0; i < count; i++)
        {
            // write this large buffer of commands to the log
            writeGroup(commands[i], out);
            // remove the reference to the object
            commands[i] = null;
        }
        count = 0;
        if (debug2)
            System.err.println("FCBatch: time elapsed: " + (System.currentTimeMillis() - time));
    }

    /**
     * Write the commands in the CommandGroup to the OutputStream
     * 
     * @param cg
     * @param output
     */
    private void writeGroup(CommandGroup cg, OutputStream output)
    {

        if (output != null)
        {
            Vector cvec = cg.getCommands();
            String cur = null;
            String target = cg.getTarget();
            if (cvec != null)
            {
                for (int i = 0; i < cvec.size(); i++)
                {

                    if (debug2)
                        System.err.print(".");
                    cur = (String) cvec.elementAt(i);
                    // build the full command
                    try
                    {
                        if (ZGUtil.MACOSX){
                            output.write(cur.getBytes("UTF-8"));
                            // The target was quoted when the group was built, and each command
                            // line ends with the target and a newline.
                            output.write((target+'\n').getBytes("UTF-8"));
                        }else{
                            output.write(cur.getBytes());
                            output.write((target+'\n').getBytes());
                        }
                    }
                    catch (Exception ioe)
                    {
                        System.err.println("FCBatch: Unable to set command for: " + cg.getTarget());
                    }
                }
            }
            else
            {
                System.err.println("FCBatch: Unable to set command for: " + cg.getTarget());
            }
        }
    }

    /**
     * Wrap the given value in single quotes so the shell takes it literally
     * 
     * @param value The value to quote
     * @return The single quoted value
     */
    private static String shellQuote(String value)
    {
        if (value == null)
            return "''";
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // A single quote cannot appear inside single quotes, so it closes the quoting, adds an
            // escaped quote and reopens. For example, a'b becomes 'a'\''b'.
            if (c == '\'')
                sb.append("'\\''");
            else
                sb.append(c);
        }
        return sb.append('\'').toString();
    }

    /**
     * Take a String representing a Unix file permission and convert it to an octal value direct from chmod
     * 
     * @param sMode 3,4 digit representation of file permission
     * @returns String that represents an octally correct file permission
     */
    private String toMode(String sMode)
    {
        String mode = "0777";
        if (sMode != null)
        {
            // 4 is fine just leave it
            if (sMode.length() > 3 && sMode.length() < 5)
            {
                mode = sMode;
            }
            // an option like 555 or 744 was specified
            else
            {
                // Shorter modes replace the tail of "0777". For example, "755" gives "0755" and
                // "5" gives "0775". Modes of 5 or more characters leave "0777".
                int dif = mode.length() - sMode.length();
                if (dif > 0)
                {
                    mode = mode.substring(0, mode.length() - sMode.length()) + sMode;
                }
            }
        }
        return mode;
    }

    /**
     * Add the specified commands to the command batch storage
     * 
     * @param targetFile The path that will be the target for these file commands
     * @param cmd The file command or option
     * @param args The options for the associated command(s). A mode (777) for example
     */
    public void addCommands(String targetFile, int cmd[], String args[])
    {
        addCommand(targetFile, cmd, args, null);
    }

    /**
     * Add the specified commands to the command batch storage
     * 
     * @param targetFile The path that will be the target for these file commands
     * @param cmd The file command or option
     * @param args The options for the associated command(s). A mode (777) for example
     * @param recursive Whether or not this command is recursive in effect
     */
    public void addRecursiveCommands(String targetFile, int cmd[], String args[], boolean recursive)
    {
        boolean recursives[] = new boolean[cmd.length];
        for (int i = 0; i < cmd.length; i++)
            recursives[i] = recursive;
        addCommand(targetFile, cmd, args, recursives);
    }

    /**
     * Add a chmod command to the command batch storage
     * 
     * @param targetFile The path that will be the target for this command
     * @param nativeCommand The mode (777) for example
     * @param recursive Whether or not this command is recursive in effect
     * @param ignored Not used
     */
    public void addSingleCommand(String targetFile, String nativeCommand, boolean recursive, boolean ignored)
    {
        addCommand(targetFile, new int[]
        { 0 }, new String[]
        { nativeCommand }, new boolean[]
        { recursive });
    }

    /**
     * Add a chmod command to the command batch storage
     * 
     * @param targetFile The path that will be the target for this command
     * @param nativeCommand The mode (777) for example
     * @param recursive Whether or not this command is recursive in effect
     */
    public void addSingleRecursiveCommand(String targetFile, String nativeCommand, boolean recursive)
    {
        addCommand(targetFile, new int[]
        { 0 }, new String[]
        { nativeCommand }, new boolean[]
        { recursive });
    }

    /**
     * Add a non recursive chmod command to the command batch storage
     * 
     * @param targetFile The path that will be the target for this command
     * @param nativeCommand The mode (777) for example
     */
    public void addSimpleCommand(String targetFile, String nativeCommand)
    {
        addCommand(targetFile, new int[]
        { 0 }, new String[]
        { nativeCommand }, new boolean[]
        { false });
    }

    /** Queues a chmod of the path to the given mode; a null mode leaves the path as it is. */
    public void setUnixPermissions(String targetFile, String mode, boolean debug, boolean recursive)
    {
        if (mode != null && mode.length() > 0)
            addCommand(targetFile, new int[] { 0 }, new String[] { mode }, new boolean[] { recursive });
    }

    public void setMacOSXPermissions(String targetFile, String mode, boolean debug)
    {
        setUnixPermissions(targetFile, mode, debug, false);
    }

    /** Queues the given commands (indexes of chmod, chgrp, chown, chflags); null arguments are skipped. */
    public void setAttributes(String targetFile, int cmd[], String args[], boolean debug)
    {
        Vector cmds = new Vector();
        Vector values = new Vector();
        for (int i = 0; i < cmd.length; i++)
        {
            if (args[i] != null)
            {
                cmds.addElement(Integer.valueOf(cmd[i]));
                values.addElement(args[i]);
            }
        }
        if (cmds.isEmpty())
            return;
        int kept[] = new int[cmds.size()];
        for (int i = 0; i < kept.length; i++)
            kept[i] = ((Integer) cmds.elementAt(i)).intValue();
        addCommands(targetFile, kept, (String[]) values.toArray(new String[0]));
    }

    /** setAttributes for a file. */
    public void setPermissionsAndGroup(java.io.File targetFile, int cmd[], String args[], boolean debug)
    {
        setAttributes(targetFile.getAbsolutePath(), cmd, args, debug);
    }

    /** setUnixPermissions for a file. */
    public void setPermissions(java.io.File targetFile, String mode, boolean debug, boolean recursive)
    {
        setUnixPermissions(targetFile.getAbsolutePath(), mode, debug, recursive);
    }

    /**
     * Execute the stored commands for given script file (resetting all vars using reset()at the end) 
     */
    public void commit()
    {
        if (debug2)
            System.err.println("FCBatch: commit");
        // When $OVERWRITE_IA_CHMOD$ is true, nothing is flushed or run, and the singleton is not
        // reset.
        if (isDisabled())
        {
            InstallerLog.logWarning("FileCommandBatch is disabled");
            return;
        }
        // make sure we write all command to the file
        flushCommands(this.scriptStream);
        
        //finish and close the temp file
        try
        {
            if (ZGUtil.MACOSX){
                scriptStream.write(buildScriptFooter().getBytes("UTF-8"));
            }else{
                scriptStream.write(buildScriptFooter().getBytes());
            }
            if (debug2)
            {
                System.err.println("FCBatch: closing temp file: " + scriptPath);
            }
            scriptStream.close();
        }
        catch (Exception e)
        {
            // Despite this message, execution is still attempted below.
            System.err.println("Unable to close script stream. Not executing.");
        }

        // - DEBUG OUTPUT -
        if (debug2)
            System.err.println("FCBatch: script file used for native shell execution: " + scriptPath);

        try
        {
            if (debug2)
                System.err.println("FCBatch: executing...");
            doExec();
        }
        catch (Exception e)
        {
            InstallerLog.errorOut("FCBatch: Could not run script " + getScriptFilePath() + " : " + e.getMessage());
        }
        // finally make sure there are no references left
        reset();
    }

    /**
     * Resets the command count and drops the singleton instance
     */
    private void reset()
    {
        if (debug2)
            System.err.println("FCBatch: flush");
        count = 0;
        instance = null;
    }
    
    public static boolean isOverwriteChmodEnabled() {
        VariableFacade varfac = VariableFacade.getInstance();
        // The comparison ignores case, so "TRUE" also counts as enabled.
        String val = varfac.substitute("$OVERWRITE_IA_CHMOD$").toLowerCase();
        return val.equals("true");
    }

    public static boolean isDisabled() {
        return isOverwriteChmodEnabled();
    }
    
    /**
     * Use internally to group command sets together
     */
    private class CommandGroup
    {
        public Vector commands = null;
        public String target = null;

        public CommandGroup(String target, Vector commands)
        {
            // Surrounding double quotes are removed before single quoting, so "/a b" becomes '/a
            // b' rather than keeping the double quotes inside it.
            if (target.length() > 1 && target.startsWith("\"") && target.endsWith("\""))
            {
                this.target = shellQuote(target.substring(1, target.length() - 1));
            }
            else
            {
                this.target = shellQuote(target);
            }
            this.commands = commands;
        }

        public Vector getCommands()
        {
            return commands;
        }

        public String getTarget()
        {
            return target;
        }
    }
}
