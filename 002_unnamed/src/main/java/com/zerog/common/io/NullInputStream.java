package com.zerog.common.io;

import java.io.InputStream;

/*
 * An input stream that is always at its end.
 */
public class NullInputStream extends InputStream
{
    public int read()
    {
        return -1;
    }
}
