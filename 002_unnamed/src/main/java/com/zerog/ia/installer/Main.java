package com.zerog.ia.installer;

/**
 * Entry point of a built installer and of the installed uninstaller: unnamed.install hands the
 * command line on to it. The arguments are kept in cmdLineArgs before LifeCycleManager is loaded,
 * because its static initializer reads them to choose the UI mode.
 */
public class Main
{
    public static String[] cmdLineArgs = new String[0];

    public static void main(String[] args) throws Throwable
    {
        cmdLineArgs = (args == null) ? new String[0] : args;
        new LifeCycleManager().executeApplication(cmdLineArgs);
    }
}
