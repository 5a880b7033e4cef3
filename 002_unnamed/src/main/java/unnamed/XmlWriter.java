package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a RegistryElement tree as indented UTF-8 XML (the XML install log, the product registry file).
 */
public class XmlWriter
{
    /** Writes an XmlElement tree as a UTF-8 document with the XML declaration; the stream stays open. */
    public static void writeDeclared( XmlElement element, OutputStream out ) throws java.io.IOException
    {
        java.util.Vector lines = new java.util.Vector();
        XmlElementWriter.writeLines( element, lines );
        PrintWriter writer = new PrintWriter( new OutputStreamWriter( out, "UTF-8" ) );
        writer.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
        for ( int i = 0; i < lines.size(); i++ )
        {
            writer.println( lines.elementAt( i ) );
        }
        writer.flush();
    }

    /** Writes the element as a document, with the XML declaration when asked. */
    public static void writeDocument( RegistryElement element, OutputStream out, boolean declaration )
    {
        writeOptionalDeclaration( element, out, 0, declaration );
    }

    /**
     * Writes the element and its children to the stream, starting at the given indent level; with
     * declaration, an XML declaration line comes first. The stream is flushed, not closed.
     */
    public static void writeOptionalDeclaration( RegistryElement element, OutputStream out, int indent, boolean declaration )
    {
        try
        {
            PrintWriter writer = new PrintWriter( new OutputStreamWriter( out, "UTF-8" ) );
            if ( declaration )
            {
                writer.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
            }
            write( element, writer, indent );
            writer.flush();
        }
        catch ( IOException e )
        {
            System.err.println( "Unable to write XML: " + e.getMessage() );
        }
    }

    private static void write( RegistryElement element, PrintWriter out, int indent )
    {
        StringBuffer pad = new StringBuffer();
        for ( int i = 0; i < indent; i++ )
        {
            pad.append( "  " );
        }
        out.print( pad );
        out.print( '<' + element.getTagName() );
        for ( Iterator it = element.getAttributes().entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            out.print( " " + e.getKey() + "=\"" + XmlUtil.escapeXml( String.valueOf( e.getValue() ), true ) + "\"" );
        }
        Enumeration children = element.getChildren();
        String text = element.getText();
        if ( children == null && ( text == null || text.length() == 0 ) )
        {
            out.println( "/>" );
            return;
        }
        out.print( '>' );
        if ( text != null )
        {
            out.print( element.isCData() && text.indexOf( "]]>" ) < 0 ? "<![CDATA[" + text + "]]>" : XmlUtil.escapeXml( text, false ) );
        }
        if ( children != null )
        {
            out.println();
            while ( children.hasMoreElements() )
            {
                write( (RegistryElement) children.nextElement(), out, indent + 1 );
            }
            out.print( pad );
        }
        out.println( "</" + element.getTagName() + '>' );
    }
}
