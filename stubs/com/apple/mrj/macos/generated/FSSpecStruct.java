// Stand-in for the classic Mac OS runtime struct FSSpecStruct, which no registry serves: the 70
// bytes of a file system specification (volume reference 2, parent directory id 4, name 64) that
// native calls fill in.
package com.apple.mrj.macos.generated;

public class FSSpecStruct
{
    private final byte[] bytes = new byte[70];

    public byte[] getByteArray()
    {
        return bytes;
    }
}
