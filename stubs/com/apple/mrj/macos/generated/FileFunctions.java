// Stand-in for the classic Mac OS runtime class FileFunctions (Toolbox file calls), which no
// registry serves. There is no Toolbox outside classic Mac OS: every call answers fnfErr (-43).
package com.apple.mrj.macos.generated;

public class FileFunctions
{
    public static final short fnfErr = -43;

    public static short FSpDelete( FSSpecStruct spec )
    {
        return fnfErr;
    }
}
