package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Prompts of a console install. Prompts are written straight to the standard output, so that
 * they show while the installer's own output is switched off around them. Typing "back" asks
 * for the previous step (PreviousRequestException); an empty answer, or the end of the input,
 * takes the default.
 */
public class ConsoleUtils
{
    private static final int WIDTH = 79;
    private static final String BACK = "back";

    private static ConsoleUtils instance;

    private final BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );

    public static synchronized ConsoleUtils getInstance()
    {
        if ( instance == null )
        {
            instance = new ConsoleUtils();
        }
        return instance;
    }

    /** Prints the text wrapped at word boundaries to the console width. */
    public void wprintln( String text )
    {
        PrintStream out = System.out;
        String[] paragraphs = ( text == null ? "" : text ).split( "\n", -1 );
        for ( int p = 0; p < paragraphs.length; p++ )
        {
            StringBuffer line = new StringBuffer();
            String[] words = paragraphs[ p ].split( " " );
            for ( int w = 0; w < words.length; w++ )
            {
                if ( line.length() > 0 && line.length() + 1 + words[ w ].length() > WIDTH )
                {
                    out.println( line );
                    line.setLength( 0 );
                }
                if ( line.length() > 0 )
                {
                    line.append( ' ' );
                }
                line.append( words[ w ] );
            }
            out.println( line );
        }
    }

    public int createChoiceListAndGetValue( String prompt, Vector choices, int defaultIndex ) throws PreviousRequestException
    {
        return createChoiceListAndGetValue( prompt, (String[]) choices.toArray( new String[ choices.size() ] ), defaultIndex );
    }

    /**
     * Lists the choices numbered from 1, the default marked "->", and asks until a listed
     * number is typed. Null entries (unused slots at the end of the array) are not listed.
     *
     * @return the index of the choice, from 0
     */
    public int createChoiceListAndGetValue( String prompt, String[] choices, int defaultIndex ) throws PreviousRequestException
    {
        while ( true )
        {
            wprintln( prompt );
            System.out.println();
            for ( int i = 0; i < choices.length && choices[ i ] != null; i++ )
            {
                System.out.println( ( i == defaultIndex ? "  ->" : "    " ) + ( i + 1 ) + "- " + choices[ i ] );
            }
            System.out.println();
            String answer = readAnswer( "ENTER THE NUMBER FOR YOUR CHOICE, OR PRESS <ENTER> TO ACCEPT THE DEFAULT: " );
            if ( answer == null || answer.length() == 0 )
            {
                if ( defaultIndex >= 0 && defaultIndex < choices.length )
                {
                    return defaultIndex;
                }
                if ( answer == null )
                {
                    return 0;
                }
                continue;
            }
            try
            {
                int choice = Integer.parseInt( answer ) - 1;
                if ( choice >= 0 && choice < choices.length && choices[ choice ] != null )
                {
                    return choice;
                }
            }
            catch ( NumberFormatException notANumber )
            {
                // asked again below
            }
            System.out.println( "'" + answer + "' is not one of the choices." );
            System.out.println();
        }
    }

    public int createWindowsChoiceListAndGetValue( String prompt, Vector choices, int defaultIndex ) throws PreviousRequestException
    {
        return createChoiceListAndGetValue( prompt, choices, defaultIndex );
    }

    /** Asks until Y or N is typed; an empty answer or the end of the input counts as yes. */
    public boolean promptAndYesNoChoice( String prompt )
    {
        while ( true )
        {
            String answer;
            try
            {
                answer = readAnswer( prompt + " (Y/N): " );
            }
            catch ( PreviousRequestException back )
            {
                return false;
            }
            if ( answer == null || answer.length() == 0 || answer.equalsIgnoreCase( "y" ) || answer.equalsIgnoreCase( "yes" ) )
            {
                return true;
            }
            if ( answer.equalsIgnoreCase( "n" ) || answer.equalsIgnoreCase( "no" ) )
            {
                return false;
            }
        }
    }

    /**
     * Shows the prompt and the default value and reads a line; an empty answer gives the default.
     *
     * @return the answer, or null at the end of the input
     */
    public String promptAndGetValueWithDefaultValue( String prompt, String defaultValue ) throws PreviousRequestException
    {
        wprintln( prompt );
        System.out.println();
        String answer = readAnswer( "  Default: " + defaultValue + System.lineSeparator() + "ENTER A VALUE, OR PRESS <ENTER> TO ACCEPT THE DEFAULT: " );
        return answer != null && answer.length() == 0 ? defaultValue : answer;
    }

    /** Reads an answer without echo where the terminal allows it. */
    public String promptAndGetSensitiveInformation( String prompt ) throws PreviousRequestException
    {
        Console console = System.console();
        if ( console != null )
        {
            char[] answer = console.readPassword( "%s: ", prompt );
            String text = answer == null ? "" : new String( answer );
            if ( text.equalsIgnoreCase( BACK ) )
            {
                throw new PreviousRequestException();
            }
            return text;
        }
        String answer = readAnswer( prompt + ": " );
        return answer == null ? "" : answer;
    }

    // null at the end of the input
    private String readAnswer( String prompt ) throws PreviousRequestException
    {
        System.out.print( prompt );
        System.out.flush();
        String answer;
        try
        {
            answer = in.readLine();
        }
        catch ( IOException e )
        {
            answer = null;
        }
        System.out.println();
        if ( answer == null )
        {
            return null;
        }
        answer = answer.trim();
        if ( answer.equalsIgnoreCase( BACK ) )
        {
            throw new PreviousRequestException();
        }
        return answer;
    }
}
