package com.zerog.ia.installer.util;

import java.util.Hashtable;
import java.util.Properties;

import unnamed.CommandLineParseException;

/**
 * Parses the options of an installer's command line (see InstallerModeController.printUsage).
 * An option with a value ("-i silent") is read back by its name without the dash; a flag ("-u",
 * "-d") reads back as "". Every help form reads back as "?". "-Dname=value" goes into
 * getProperties(). An option that is not given reads back as null.
 */
public class IACommandLineParserNew
{
    private static final String[] VALUE_OPTIONS = { "r", "l", "f", "i", "m", "tempdir", "jvmxms", "jvmxmx" };
    private static final String[] FLAG_OPTIONS = { "u", "d", "repair", "uninstall" };
    private static final String[] HELP_OPTIONS = { "?", "h", "help", "-help" };
    // followed by feature names
    private static final String[] LIST_OPTIONS = { "add", "remove" };

    private static IACommandLineParserNew instance;

    private final Hashtable arguments = new Hashtable();
    private final Properties properties = new Properties();
    private boolean printErrorOnUnrecogonizedOption = false;

    public static synchronized IACommandLineParserNew getInstance()
    {
        if (instance == null)
        {
            instance = new IACommandLineParserNew();
        }
        return instance;
    }

    public void setPrintErrorOnUnrecogonizedOption(boolean printError)
    {
        this.printErrorOnUnrecogonizedOption = printError;
    }

    public void parseArguements(String[] args) throws CommandLineParseException
    {
        arguments.clear();
        properties.clear();
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            if (arg.startsWith("-D") && arg.length() > 2)
            {
                int eq = arg.indexOf('=');
                if (eq < 0)
                {
                    properties.setProperty(arg.substring(2), "");
                }
                else
                {
                    properties.setProperty(arg.substring(2, eq), arg.substring(eq + 1));
                }
                continue;
            }
            String name = (arg.startsWith("-") || arg.startsWith("/")) ? arg.substring(1) : null;
            if (name != null && contains(VALUE_OPTIONS, name))
            {
                if (i + 1 >= args.length || args[i + 1].startsWith("-"))
                {
                    throw new CommandLineParseException("Option -" + name + " needs a value");
                }
                arguments.put(name, args[++i]);
            }
            else if (name != null && contains(HELP_OPTIONS, name))
            {
                arguments.put("?", "");
            }
            else if (name != null && contains(FLAG_OPTIONS, name))
            {
                arguments.put(name, "");
            }
            else if (name != null && contains(LIST_OPTIONS, name))
            {
                StringBuffer features = new StringBuffer();
                while (i + 1 < args.length && !args[i + 1].startsWith("-"))
                {
                    if (features.length() > 0)
                    {
                        features.append(' ');
                    }
                    features.append(args[++i]);
                }
                arguments.put(name, features.toString());
            }
            else if (printErrorOnUnrecogonizedOption)
            {
                System.err.println("Unrecognized option: " + arg);
            }
        }
    }

    public String getArgument(String name)
    {
        return (String) arguments.get(name);
    }

    public Properties getProperties()
    {
        return properties;
    }

    private static boolean contains(String[] names, String name)
    {
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].equals(name))
            {
                return true;
            }
        }
        return false;
    }
}
