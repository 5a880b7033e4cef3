package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * A file read in several parts (forks); part 0, the data, is what the stream itself reads.
 */
public abstract class PartedInputStream extends InputStream
{
    protected final File source;
    protected final InputStream dataStream;

    protected PartedInputStream( File source ) throws IOException
    {
        this.source = source;
        this.dataStream = new FileInputStream( source );
    }

    public abstract int getPartCount();

    public abstract int readPart( int part , byte[] target , int offset , int n ) throws IOException;

    public int read() throws IOException
    {
        return dataStream.read();
    }

    public int read( byte[] target , int offset , int n ) throws IOException
    {
        return dataStream.read( target , offset , n );
    }

    public void close() throws IOException
    {
        dataStream.close();
    }
}
