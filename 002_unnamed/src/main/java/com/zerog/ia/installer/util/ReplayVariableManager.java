package com.zerog.ia.installer.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Records the answers of a run as a response file (-r): the variables that panels and consoles
 * register, grouped by the title of the step that asked for them, written in properties form so
 * that "-f <file>" replays them. Variables added to the exclusion list (passwords) are left out.
 */
public class ReplayVariableManager
{
    private static ReplayVariableManager instance;

    private boolean enabled = false;
    private String outputFile = null;
    // step title -> variable names, in the order registered
    private final Map registered = new LinkedHashMap();
    private final Vector excluded = new Vector();

    public static synchronized ReplayVariableManager getInstance()
    {
        if ( instance == null )
        {
            instance = new ReplayVariableManager();
        }
        return instance;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setOutputFile( String outputFile )
    {
        this.outputFile = outputFile;
    }

    /** A new run starts with nothing excluded. */
    public void initializeExcludedReplayVariables()
    {
        excluded.clear();
    }

    public void addVariabletoExclusionVector( String name )
    {
        excluded.addElement( stripDelimiters( name ) );
    }

    public void register( String name, String title )
    {
        register( new String[] { name }, title );
    }

    public void register( String[] names, String title )
    {
        if ( names == null )
        {
            return;
        }
        Vector group = (Vector) registered.get( title );
        if ( group == null )
        {
            group = new Vector();
            registered.put( title, group );
        }
        for ( int i = 0; i < names.length; i++ )
        {
            String name = stripDelimiters( names[ i ] );
            if ( name.length() > 0 && !group.contains( name ) )
            {
                group.addElement( name );
            }
        }
    }

    /** Writes the response file named by setOutputFile; without one nothing is written. */
    public void store() throws IOException
    {
        if ( outputFile == null )
        {
            return;
        }
        PrintWriter out = new PrintWriter( new OutputStreamWriter( new FileOutputStream( outputFile ), "ISO-8859-1" ) );
        try
        {
            store( out, true );
        }
        finally
        {
            out.close();
        }
    }

    /** Writes the recorded answers, step by step; with header, a first comment line says what the file is. */
    public void store( PrintWriter out, boolean header )
    {
        if ( header )
        {
            out.println( "# Replay feature output" );
            out.println();
        }
        for ( Iterator steps = registered.entrySet().iterator(); steps.hasNext(); )
        {
            Map.Entry step = (Map.Entry) steps.next();
            out.println( "# " + step.getKey() );
            for ( Iterator names = ( (Vector) step.getValue() ).iterator(); names.hasNext(); )
            {
                String name = (String) names.next();
                if ( excluded.contains( name ) )
                {
                    continue;
                }
                Object value = VariableFacade.getInstance().getVariable( name );
                out.println( propertyLine( name, value == null ? "" : value.toString() ) );
            }
            out.println();
        }
        out.flush();
    }

    /** The recorded answers as an element of the XML install log: one "variable" child a name. */
    public unnamed.XmlNode storeAsXML()
    {
        unnamed.XmlNode node = new unnamed.XmlNode( "variables" );
        for ( Iterator steps = registered.values().iterator(); steps.hasNext(); )
        {
            for ( Iterator names = ( (Vector) steps.next() ).iterator(); names.hasNext(); )
            {
                String name = (String) names.next();
                if ( excluded.contains( name ) )
                {
                    continue;
                }
                Object value = VariableFacade.getInstance().getVariable( name );
                unnamed.RegistryElement variable = node.addChildElement( "variable", value == null ? "" : value.toString() );
                variable.setAttribute( "name", name );
            }
        }
        return node;
    }

    // one "name=value" line, escaped as Properties.load reads it
    private static String propertyLine( String name, String value )
    {
        Properties one = new Properties();
        one.setProperty( name, value );
        StringWriter text = new StringWriter();
        try
        {
            one.store( text, null );
        }
        catch ( IOException cannotHappen )
        {
            throw new IllegalStateException( cannotHappen );
        }
        String[] lines = text.toString().split( "\\r?\\n" );
        return lines[ lines.length - 1 ];
    }

    private static String stripDelimiters( String name )
    {
        String n = name == null ? "" : name.trim();
        if ( n.length() > 1 && n.startsWith( "$" ) && n.endsWith( "$" ) )
        {
            n = n.substring( 1, n.length() - 1 );
        }
        return n;
    }
}
