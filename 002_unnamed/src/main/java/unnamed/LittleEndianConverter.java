package unnamed;

/** Least significant byte first, as Windows file formats (ICO, BMP) store numbers. */
public class LittleEndianConverter implements ByteOrderConverter {

    @Override
    public byte[] fromByte(byte value) {
        return new byte[] {value};
    }

    @Override
    public byte[] fromShort(short value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    @Override
    public byte[] fromInt(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
