package com.zerog.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;
import unnamed.CommandLineTokenizer;

/*
 * Splits a line of Java VM options ("-Xmx512m -Dname=\"a b\"") into single options: white space
 * separates options, except inside quotes.
 */
public class VMArgSplitter
{
    /**
     * With removeQuotes the quotes around a value are dropped (-Dname=a b), otherwise each option
     * keeps the text as written (-Dname="a b").
     */
    public static String[] parseAndSplitVMOptionsIntoStrings( String options , boolean removeQuotes ) throws IOException
    {
        Vector result = new Vector();
        if ( removeQuotes )
        {
            CommandLineTokenizer tokenizer = new CommandLineTokenizer( new StringReader( options ) );
            String token;
            while ( ( token = tokenizer.nextToken() ) != null )
            {
                result.addElement( token );
            }
        }
        else
        {
            StringBuilder current = null;
            char quote = 0;
            for ( int i = 0; i < options.length(); i++ )
            {
                char c = options.charAt( i );
                if ( quote == 0 && Character.isWhitespace( c ) )
                {
                    if ( current != null )
                    {
                        result.addElement( current.toString() );
                        current = null;
                    }
                    continue;
                }
                if ( quote == 0 && ( c == '"' || c == '\'' ) )
                {
                    quote = c;
                }
                else if ( c == quote )
                {
                    quote = 0;
                }
                if ( current == null )
                {
                    current = new StringBuilder();
                }
                current.append( c );
            }
            if ( current != null )
            {
                result.addElement( current.toString() );
            }
        }
        String[] split = new String[result.size()];
        result.copyInto( split );
        return split;
    }
}
