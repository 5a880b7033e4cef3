package unnamed;

import com.zerog.util.ZGUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the file a MacBinary stream holds into a folder: the data fork as the file itself and, on
 * Mac OS X, the resource fork as the file's resource fork (elsewhere a file has no resource fork
 * and it is skipped).
 */
public class FlexeraMacBinaryDecoder {

    private static final int HEADER_LENGTH = 128;

    /** @return the file written */
    public static File decodeTo(FlexeraMacBinaryStream in, String folder) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[HEADER_LENGTH];
        data.readFully(header);
        int nameLength = header[1] & 0xFF;
        if (header[0] != 0 || nameLength < 1 || nameLength > 63) {
            throw new IOException("Not a MacBinary file");
        }
        String name = in.getTargetName();
        if (name == null || name.length() == 0) {
            name = new String(header, 2, nameLength, "ISO-8859-1");
        }
        long dataLength = readInt(header, 83);
        long resourceLength = readInt(header, 87);
        File target = new File(folder, name);
        copy(data, dataLength, new FileOutputStream(target));
        skip(data, padding(dataLength));
        if (resourceLength > 0) {
            if (ZGUtil.MACOSX) {
                copy(data, resourceLength, new FileOutputStream(new File(target, "..namedfork/rsrc")));
            } else {
                skip(data, resourceLength);
            }
        }
        return target;
    }

    private static long readInt(byte[] header, int offset) {
        return ((header[offset] & 0xFFL) << 24) | ((header[offset + 1] & 0xFFL) << 16)
                | ((header[offset + 2] & 0xFFL) << 8) | (header[offset + 3] & 0xFFL);
    }

    private static long padding(long length) {
        long rest = length % HEADER_LENGTH;
        return rest == 0 ? 0 : HEADER_LENGTH - rest;
    }

    private static void copy(DataInputStream in, long length, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n == -1) {
                    throw new IOException("MacBinary stream ends inside a fork");
                }
                out.write(buffer, 0, n);
                length -= n;
            }
        } finally {
            out.close();
        }
    }

    private static void skip(DataInputStream in, long length) throws IOException {
        while (length > 0) {
            long n = in.skip(length);
            if (n <= 0) {
                if (in.read() == -1) {
                    return;
                }
                n = 1;
            }
            length -= n;
        }
    }
}
