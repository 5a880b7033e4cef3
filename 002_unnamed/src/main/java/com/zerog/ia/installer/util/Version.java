package com.zerog.ia.installer.util;

/**
 * A product version major.minor.revision.subrevision, read from its dotted string (missing or
 * non-numeric parts count as 0), compared part by part.
 */
public class Version
{
    private final int[] parts = new int[4];

    public Version( String version )
    {
        String[] fields = version == null ? new String[0] : version.trim().split( "\\." );
        for ( int i = 0; i < parts.length && i < fields.length; i++ )
        {
            try
            {
                parts[i] = Integer.parseInt( fields[i].trim() );
            }
            catch ( NumberFormatException e )
            {
                parts[i] = 0;
            }
        }
    }

    public int getMajor()
    {
        return parts[0];
    }

    public int getMinor()
    {
        return parts[1];
    }

    public int getRevision()
    {
        return parts[2];
    }

    public int getSubRevision()
    {
        return parts[3];
    }

    private int compareTo( Version other )
    {
        for ( int i = 0; i < parts.length; i++ )
        {
            if ( parts[i] != other.parts[i] )
            {
                return parts[i] < other.parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    public boolean equalsTo( Version other )
    {
        return compareTo( other ) == 0;
    }

    public boolean greaterThanOrEqualTo( Version other )
    {
        return compareTo( other ) >= 0;
    }

    public boolean lessThanOrEqualTo( Version other )
    {
        return compareTo( other ) <= 0;
    }

    @Override
    public String toString()
    {
        return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
    }
}
