package com.zerog.ia.installer.util;

/**
 * A product version major.minor.revision.subrevision, read from its dotted string (missing or
 * non-numeric parts count as 0), compared part by part.
 */
public class Version
{
    private final int[] parts = new int[4];

    /** Set only by the dotted string's parts being 1 to 4 numbers. */
    private boolean valid;

    public Version()
    {
    }

    public Version( String version )
    {
        setVersionFromString( version );
    }

    public void setVersionFromString( String version )
    {
        String[] fields = version == null || version.trim().length() == 0 ? new String[0] : version.trim().split( "\\.", -1 );
        valid = fields.length > 0 && fields.length <= parts.length;
        for ( int i = 0; i < parts.length; i++ )
        {
            parts[i] = 0;
            if ( i >= fields.length )
            {
                continue;
            }
            try
            {
                parts[i] = Integer.parseInt( fields[i].trim() );
            }
            catch ( NumberFormatException e )
            {
                valid = false;
            }
        }
    }

    /** Whether the string was a dotted version of 1 to 4 numeric parts. */
    public boolean isValid()
    {
        return valid;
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

    public int compareTo( Version other )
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
