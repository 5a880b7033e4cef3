package coldfusion.compiler;

import java.nio.charset.StandardCharsets;

/**
 * Reads the structure of class-file images lying back to back in one array: where an image ends
 * and which class it declares.
 */
public class ClassReader {
    private final byte[] b;

    public ClassReader(byte[] bytes) {
        this.b = bytes;
    }

    private int u2(int p) {
        return ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
    }

    private int u4(int p) {
        return (u2(p) << 16) | u2(p + 2);
    }

    /** The offsets of the constant-pool entries of the image at pos (index 0 unused) and the end of the pool. */
    private int[] constantPool(int pos) {
        int count = u2(pos + 8);
        int[] offsets = new int[count + 1];
        int p = pos + 10;
        for (int i = 1; i < count; i++) {
            offsets[i] = p;
            int tag = b[p] & 0xff;
            switch (tag) {
            case 1: // Utf8
                p += 3 + u2(p + 1);
                break;
            case 5: // Long
            case 6: // Double
                p += 9;
                i++;
                break;
            case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                p += 5;
                break;
            case 7: case 8: case 16: case 19: case 20:
                p += 3;
                break;
            case 15: // MethodHandle
                p += 4;
                break;
            default:
                throw new IllegalArgumentException("Bad constant pool tag " + tag + " at " + p);
            }
        }
        offsets[count] = p;
        return offsets;
    }

    private int skipAttributes(int p) {
        int count = u2(p);
        p += 2;
        for (int i = 0; i < count; i++) {
            p += 6 + u4(p + 2);
        }
        return p;
    }

    private int skipMembers(int p) {
        int count = u2(p);
        p += 2;
        for (int i = 0; i < count; i++) {
            p = skipAttributes(p + 6);
        }
        return p;
    }

    /** The offset just after the class image that starts at pos. */
    public int findEndOfClass(int pos) {
        int[] cp = constantPool(pos);
        int p = cp[cp.length - 1];
        p += 6; // access, this, super
        p += 2 + 2 * u2(p); // interfaces
        p = skipMembers(p); // fields
        p = skipMembers(p); // methods
        return skipAttributes(p);
    }

    /** The dotted name of the class the first image declares. */
    public String getClassName() {
        int[] cp = constantPool(0);
        int thisClass = u2(cp[cp.length - 1] + 2);
        int nameIndex = u2(cp[thisClass] + 1);
        int utf = cp[nameIndex];
        return new String(b, utf + 3, u2(utf + 1), StandardCharsets.UTF_8).replace('/', '.');
    }
}
