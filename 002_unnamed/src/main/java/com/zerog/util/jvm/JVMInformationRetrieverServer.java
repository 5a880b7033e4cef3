package com.zerog.util.jvm;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import unnamed.FlexeraWildcardMatcher;

/*
 * Runs inside the Java VM that JVMInformationRetriever examines and answers through its exit code
 * (0 yes, 1 no, -1 error). Arguments: the operation, then its arguments.
 * 1 vendor check: the vendor name; yes when java.vendor contains it (any case).
 * 2 filter check: the VM's path, then version filters; yes when there are none or java.version
 *   matches one of them ('*' and '?' wildcards, e.g. "1.8*", "17.*").
 * 3 java home: the file to write java.home into.
 */
public class JVMInformationRetrieverServer
{
    public static void main( String[] args )
    {
        System.exit( answer( args ) );
    }

    static int answer( String[] args )
    {
        try
        {
            int operation = Integer.parseInt( args[0] );
            if ( operation == JVMInformationRetriever.OP_VENDOR_CHECK )
            {
                String vendor = System.getProperty( "java.vendor" , "" ).toLowerCase( Locale.ENGLISH );
                return vendor.indexOf( args[1].toLowerCase( Locale.ENGLISH ) ) >= 0 ? JVMInformationRetriever.SUCCESS_EXIT_CODE : JVMInformationRetriever.CHECK_FAIL_EXIT_CODE;
            }
            if ( operation == JVMInformationRetriever.OP_FILTER_CHECK )
            {
                String version = System.getProperty( "java.version" );
                if ( args.length <= 2 )
                {
                    return JVMInformationRetriever.SUCCESS_EXIT_CODE;
                }
                for ( int i = 2; i < args.length; i++ )
                {
                    if ( FlexeraWildcardMatcher.matches( args[i] , version ) )
                    {
                        return JVMInformationRetriever.SUCCESS_EXIT_CODE;
                    }
                }
                return JVMInformationRetriever.CHECK_FAIL_EXIT_CODE;
            }
            if ( operation == JVMInformationRetriever.OP_RETRIEVE_JAVA_HOME )
            {
                try ( FileWriter out = new FileWriter( args[1] ) )
                {
                    out.write( System.getProperty( "java.home" ) + System.lineSeparator() );
                }
                return JVMInformationRetriever.SUCCESS_EXIT_CODE;
            }
        }
        catch ( RuntimeException | IOException e )
        {
            System.err.println( "JVMInformationRetrieverServer: " + e );
        }
        return JVMInformationRetriever.ERROR_EXIT_CODE;
    }
}
