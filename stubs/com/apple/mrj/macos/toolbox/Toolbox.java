// Stand-in for the classic Mac OS runtime class Toolbox, which no registry serves: LOCK is the
// monitor that native Toolbox calls are made under.
package com.apple.mrj.macos.toolbox;

public class Toolbox
{
    public static final Object LOCK = new Object();
}
