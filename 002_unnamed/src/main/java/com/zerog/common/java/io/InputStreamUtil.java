package com.zerog.common.java.io;

import java.io.IOException;
import java.io.InputStream;

/*
 * Reading streams whole.
 */
public class InputStreamUtil
{
    /** Every byte up to the end of the stream; the caller closes the stream. */
    public static byte[] getAllBytesFromStream( InputStream in ) throws IOException
    {
        return in.readAllBytes();
    }
}
