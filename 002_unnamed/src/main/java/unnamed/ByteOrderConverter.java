package unnamed;

/** Turns numbers into their bytes in one byte order. */
public interface ByteOrderConverter {

    byte[] fromByte(byte value);

    byte[] fromShort(short value);

    byte[] fromInt(int value);
}
