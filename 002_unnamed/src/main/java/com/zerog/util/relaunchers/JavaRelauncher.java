package com.zerog.util.relaunchers;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Starts the installer again in a new Java VM: the same java program, VM options and class path,
 * with -Drelaunched=true so that the new process does not relaunch once more, and the same
 * arguments. Its console is this one's; this VM ends with the new one's exit code.
 */
public class JavaRelauncher
{
    public static final String MAIN_CLASS = "unnamed.install";

    public static void main( String[] args ) throws Exception
    {
        List command = new ArrayList();
        command.add( System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java" );
        command.addAll( ManagementFactory.getRuntimeMXBean().getInputArguments() );
        command.add( "-Drelaunched=true" );
        command.add( "-cp" );
        command.add( System.getProperty( "java.class.path" ) );
        command.add( MAIN_CLASS );
        command.addAll( Arrays.asList( args ) );
        Process process = new ProcessBuilder( command ).inheritIO().start();
        System.exit( process.waitFor() );
    }
}
