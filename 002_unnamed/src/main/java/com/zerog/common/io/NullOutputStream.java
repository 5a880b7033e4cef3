package com.zerog.common.io;

import java.io.OutputStream;

/*
 * An output stream that drops everything written to it.
 */
public class NullOutputStream extends OutputStream
{
    public void write( int b )
    {
    }

    public void write( byte[] b , int off , int len )
    {
    }
}
