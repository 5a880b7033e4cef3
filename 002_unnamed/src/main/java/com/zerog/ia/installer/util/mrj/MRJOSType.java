package com.zerog.ia.installer.util.mrj;

/*
 * A Mac OS four-character type or creator code ("APPL", "ttxt") held as its int value.
 */
public class MRJOSType
{
    private final int value;

    public MRJOSType( int value )
    {
        this.value = value;
    }

    public int toInt()
    {
        return value;
    }

    public String toString()
    {
        return new String( new char[] { (char) ( ( value >> 24 ) & 0xff ) , (char) ( ( value >> 16 ) & 0xff ) , (char) ( ( value >> 8 ) & 0xff ) , (char) ( value & 0xff ) } );
    }
}
