/*
 * Supplies a zip entry whose contents come from a byte array. The constructor runs the checksum
 * over one stream of the array, then keeps a second stream for later reading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayFileObject extends ZipEntrySource
{
    public InputStream stream = null;
    
    public ByteArrayFileObject (String entryName, byte[] sourceArray) throws IOException
    {
        super(entryName);
        computeStreamChecksum(new ByteArrayInputStream(sourceArray), -1L, -1L);
        stream = new ByteArrayInputStream(sourceArray);
    }

    @Override
    public InputStream openInputStream() throws IOException
    {
        // The stream is created once, so every call returns the same object along with its current
        // read position.
        return stream;
    }

}
