package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the name of the class a class file defines (the simple name, without its package). */
public class ClassNameReader {

    public static String readClassName(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if (data.readInt() != 0xCAFEBABE) {
            throw new IOException("not a class file");
        }
        data.readUnsignedShort();
        data.readUnsignedShort();
        int count = data.readUnsignedShort();
        String[] utf8 = new String[count];
        int[] classNameIndex = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = data.readUnsignedByte();
            switch (tag) {
            case 1:
                utf8[i] = data.readUTF();
                break;
            case 7:
                classNameIndex[i] = data.readUnsignedShort();
                break;
            case 8: case 16: case 19: case 20:
                data.readUnsignedShort();
                break;
            case 15:
                data.readUnsignedByte();
                data.readUnsignedShort();
                break;
            case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                data.readInt();
                break;
            case 5: case 6:
                data.readLong();
                i++;
                break;
            default:
                throw new IOException("bad constant pool tag " + tag);
            }
        }
        data.readUnsignedShort();
        String name = utf8[classNameIndex[data.readUnsignedShort()]];
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
