package com.zerog.registry;

import java.util.Locale;

/**
 * Identifier of a product, feature or component in the product registry: 128 bits read as 32
 * hexadecimal digits, with or without dashes, and written in the dashed 8-4-4-4-12 lower-case
 * form, so that the registry can compare ids by their text.
 */
public final class UUID
{
    private final String digits;

    private UUID( String digits )
    {
        this.digits = digits;
    }

    public static UUID generate()
    {
        return getInstance( java.util.UUID.randomUUID().toString() );
    }

    /**
     * @throws IllegalArgumentException when the text is not 32 hexadecimal digits (dashes aside)
     */
    public static UUID getInstance( String text )
    {
        if ( text == null )
        {
            throw new IllegalArgumentException( "null UUID" );
        }
        String digits = text.trim().replace( "-", "" ).toLowerCase( Locale.ENGLISH );
        if ( digits.length() != 32 || !digits.matches( "[0-9a-f]+" ) )
        {
            throw new IllegalArgumentException( "Invalid UUID: " + text );
        }
        return new UUID( digits );
    }

    @Override
    public boolean equals( Object o )
    {
        return o instanceof UUID && ( (UUID) o ).digits.equals( digits );
    }

    @Override
    public int hashCode()
    {
        return digits.hashCode();
    }

    @Override
    public String toString()
    {
        return digits.substring( 0, 8 ) + "-" + digits.substring( 8, 12 ) + "-" + digits.substring( 12, 16 ) + "-"
               + digits.substring( 16, 20 ) + "-" + digits.substring( 20 );
    }
}
