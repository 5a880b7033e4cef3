package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * A file written in several parts (forks); part 0, the data, is what the stream itself writes.
 */
public abstract class PartedOutputStream extends OutputStream
{
    protected final File destination;
    protected final OutputStream dataStream;

    protected PartedOutputStream( File destination ) throws IOException
    {
        this.destination = destination;
        this.dataStream = new FileOutputStream( destination );
    }

    public abstract void writePart( int part , byte[] data , int offset , int n ) throws IOException;

    public void write( int b ) throws IOException
    {
        dataStream.write( b );
    }

    public void write( byte[] data , int offset , int n ) throws IOException
    {
        dataStream.write( data , offset , n );
    }

    public void flush() throws IOException
    {
        dataStream.flush();
    }

    public void close() throws IOException
    {
        dataStream.close();
    }
}
