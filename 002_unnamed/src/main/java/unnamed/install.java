package unnamed;

import com.zerog.ia.installer.Main;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.ZGUtil;
import com.zerog.util.relaunchers.JavaRelauncher;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class install
{
    static
    {
        // Compiler is checked for by name first because the call below is used only when that
        // class is present.
        if (ZGUtil.isClassPresent("java.lang.Compiler"))
        {
            Compiler.disable();
        }
    }

    private static Vector args = new Vector();

    /**
     * Relaunch if needed, otherwise start the installer.
     *
     * @param args Command line arguments
     */
    public static void main(String args[]) throws Throwable
    {
        // -NORELAUNCH is removed from the arguments so that neither the relauncher nor the
        // installer sees it.
        boolean invokeRelauncher = true;
        {
            boolean found = false;
            Vector translatedArgs = new Vector();

            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equals("-NORELAUNCH"))
                {
                    invokeRelauncher = false;
                    found = true;
                }
                else
                {
                    translatedArgs.add(args[i]);
                }
            }
            if (found)
            {
                args = (String[]) translatedArgs.toArray(new String[0]);
            }
        }

        addArgs(args);

        // Both the check and the flag are needed; after relaunch this process exits and the new
        // one does the install.
        if (shouldRelaunch() && invokeRelauncher)
        {
            relaunch();
            System.exit(0);
        }

        // Otherwise continue to launch the installer normally, with the
        // installer UI defaults set in system properties first.
        loadPreinstallerProperties();

        DebugOutputConfig.configStdInStdOutStdErrOnSupportedPlatforms();

        // Initialize the AWT toolkit early; failures are ignored.
        try
        {
            Toolkit.getDefaultToolkit();
        }
        catch (Throwable e1)
        {
            // Not much we can do, go on.
        }

        ZGUtil.setRunningPure(true);

        if (install.isOS400())
        {
            ZGUtil.setRunningI5(true);
        }

        Main.main(getArgs());
    }

    /**
     * Should the VM launch a new process with the VM's parameters.<br>
     */
    private static boolean shouldRelaunch()
    {
        InstallerLog.infoOut("checking for relaunch override...");
        // The "relaunched" property marks a child process, which stops it from relaunching again.
        if (System.getProperty("relaunched") != null)
        {
            return false;
        }

        if (hasZipOnClassPath())
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    /**
     * Is there a JAR with a resource zip in it?
     */
    private static boolean hasZipOnClassPath()
    {
        InstallerLog.infoOut("searching classpath contents...");
        String classpath = System.getProperty("java.class.path");

        StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);

        while (tokenizer.hasMoreElements())
        {
            String entry = (String) tokenizer.nextElement();
            if (entry.endsWith(".jar"))
            {
                InstallerLog.infoOut("examining " + entry + "...");
                try
                {
                    ZipFile zipFile = new ZipFile(entry);
                    try
                    {
                        Enumeration enu = zipFile.entries();
                        while (enu != null && enu.hasMoreElements())
                        {
                            ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                            // Any jar on the class path holding a zip entry whose name contains
                            // "Resource" means the installer can run in this process.
                            if (zipEntry.getName().indexOf("Resource") > -1 && zipEntry.getName().endsWith(".zip"))
                            {
                                InstallerLog.infoOut("located " + zipEntry.getName() + " in " + entry);
                                // The jar is closed by the finally block below.
                                return true;
                            }
                        }
                    }
                    finally
                    {
                        zipFile.close();
                    }
                }
                catch (IOException e)
                {
                    System.out.println("could not examine '" + entry + "'");
                }
            }
        }
        return false;
    }

    //This function checks whether the absolute path of the current working directory
    //ends with "OS400" and it is a directory

    private static boolean isOS400()
    {
        InstallerLog.infoOut("searching classpath contents...");
        String classpath = System.getProperty("user.dir");
        InstallerLog.infoOut("in isJARBuiltForSystemi : classpath " + classpath);

        File newFile = new File(classpath);

        // Only a working directory named OS400 turns on the platform-specific mode.
        if (newFile.getAbsolutePath().endsWith("OS400") && newFile.isDirectory())
        {
            return true;
        }

        return false;
    }


    /**
     * Calls the relauncher.
     */
    private static void relaunch() throws Throwable
    {
        try
        {
            InstallerLog.infoOut("calling relauncher...");
            JavaRelauncher.main(getArgs());
        }
        catch (Throwable t)
        {
            InstallerLog.errorOut("unhandled exception: " + t.getClass().getName() + "\n" + t.getMessage());
            t.printStackTrace();
            // Errors from the relauncher are logged and rethrown so that the process does not
            // report success for a failed relaunch.
            throw t;
        }
    }


    /**
     * Append args to cached args.
     */
    private static void addArgs(String[] newArgs)
    {
        for (int i = 0; i < newArgs.length; i++)
        {
            String s = newArgs[i];
            args.addElement(s);
        }
    }

    /**
     * Return cached args stored in array form.
     */
    private static String[] getArgs()
    {
        String[] argArray = new String[args.size()];
        for (int i = 0; i < args.size(); i++)
        {
            argArray[i] = (String) args.elementAt(i);
        }
        return argArray;
    }

    /**
     * This method loads the preinstaller.properties file and, based on its values,
     * sets the output redirection and the default installer UI in system properties.
     */
    private static void loadPreinstallerProperties() throws IOException
    {
        LaxProperties savedProperties = new LaxProperties();
        // Fails with an exception if preinstaller.properties is not found at the class-path root.
        savedProperties.load(install.class.getResourceAsStream("/preinstaller.properties"));
        String stderr = null;
        String stdout = null;


        String debug = System.getProperty("LAX_DEBUG");
        // LAX_DEBUG=true sends both streams to the console and overrides the file's redirect
        // settings.
        if (debug != null && debug.trim().equalsIgnoreCase("true"))
        {
            stderr = "console";
            stdout = "console";
        }
        else
        {
            stderr = savedProperties.getProperty("lax.stderr.redirect", "");
            stdout = savedProperties.getProperty("lax.stdout.redirect", "");
        }

        System.setProperty("lax.stderr.redirect", stderr);
        System.setProperty("lax.stdout.redirect", stdout);
        // The pure-Java UI defaults are copied under the plain keys; a missing value becomes "".
        System.setProperty("lax.installer.windows.ui.default", savedProperties.getProperty("lax.installer.windows.ui.default.purejava", ""));
        System.setProperty("lax.installer.unix.ui.default", savedProperties.getProperty("lax.installer.unix.ui.default.purejava", ""));
    }
}
