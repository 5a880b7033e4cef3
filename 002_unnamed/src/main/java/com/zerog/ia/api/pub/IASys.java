package com.zerog.ia.api.pub;

import com.zerog.util.ZGSys;

import java.io.PrintStream;

/**
 * The installer's output stream as custom code and consoles see it: ZGSys.out, which the
 * installer switches off while a prompt waits for input.
 */
public class IASys
{
    public static final PrintStream out = ZGSys.out;
}
