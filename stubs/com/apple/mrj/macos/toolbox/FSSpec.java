// Stand-in for the classic Mac OS runtime class FSSpec, which no registry serves: a view of the
// bytes of an FSSpecStruct (the volume reference number is its first two bytes, big-endian).
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.macos.generated.FSSpecStruct;

public class FSSpec
{
    private final FSSpecStruct struct;

    public FSSpec( FSSpecStruct struct )
    {
        this.struct = struct;
    }

    public byte[] getBytes()
    {
        return struct.getByteArray();
    }

    public short getVRefNum()
    {
        byte[] b = struct.getByteArray();
        return (short) ( ( b[0] << 8 ) | ( b[1] & 0xff ) );
    }
}
