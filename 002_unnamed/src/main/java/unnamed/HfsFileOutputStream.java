/*
 * Writes a file as three parts, mirroring HfsFileInputStream. Part 0 goes to the parent's data
 * stream, part 1 to the resource fork and part 2 to the Finder info. The fork streams are created
 * by reflection on their first write. The idle flags record whether each fork stream is open and
 * not yet closed, so close closes each one at most once.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class HfsFileOutputStream extends PartedOutputStream
{
	private File isRef;
	private OutputStream rf = null;
	private OutputStream df = null;
	/**
	 * Set to false when the matching stream is opened and back to true once close has closed it.
	 */
	private boolean rfidle = true;
	private boolean dfidle = true;

	public HfsFileOutputStream(File file)
		throws IOException
	{
		super(file);
		this.isRef = file;
	}

	public HfsFileOutputStream(String filePath)
		throws IOException
	{
		this(new File(filePath));
	}
	@Override
	public void writePart(int part,byte[]data,int offset,int n)
		throws IOException
	{
		switch (part)
		{
			case 0:
			{
				writeData(data,offset,n);
				break;
			}
			case 1:
			{
				writeRsrc(data,offset,n);
				break;
			}
			case 2:
			{
				writeFinfo(data,offset,n);
				break;
			}
			default:
			{
				throw new PartIOException("OutputStream for "+destination+" does not have a part: "+part);
			}
		}
	}
	@Override
	public void close()
		throws IOException
	{
		// Nested finally blocks let both fork streams close even if super.close or rf.close
		// throws.
		try
		{
			super.close();
		}
		finally
		{
			try
			{
				if (!rfidle)
				{
					if (rf!=null)
					{
						rf.close();
					}
					// Resetting the flag makes a second close skip this stream.
					rfidle = true;
				}
			}
			finally
			{
				if (!dfidle)
				{
					if (df!=null)
					{
						df.close();
					}
					dfidle = true;
				}
			}
		}
	}
	public void writeFinfo(byte[]data,int offset,int n)
		throws IOException
	{
		if (df==null)
		{
			df = (OutputStream)ReflectionUtil.newInstance("com.zerog.io.hfs.FInfoFileOutputStream",new Object[]{isRef});
			// Marks a stream that close must close.
			dfidle = false;
		}
		df.write(data,offset,n);
	}
	/**
	 * Flush failures are printed to standard error and not thrown.
	 */
	public void flushFinfo()
	{
		try
		{
			df.flush();
		}
		catch (Exception e)
		{
			System.err.println("error on flush df");
		}
	}
	/**
	 * The resource fork stream is created on the first call only, and later calls append to it.
	 */
	public void writeRsrc(byte[]data,int offset,int n)
		throws IOException
	{
		if (rf==null)
		{
			rf = (OutputStream)ReflectionUtil.newInstance("com.zerog.io.hfs.RSRCFileOutputStream",new Object[]{isRef});
			rfidle = false;
		}
		rf.write(data,offset,n);
	}
	public void flushRsrc()
	{
		try
		{
			rf.flush();
		}
		catch (Exception e)
		{
			System.err.println("error on flush rf");
		}
	}
	public void writeData(byte[]data,int offset,int n)
		throws IOException
	{
		dataStream.write(data,offset,n);
	}
	public void flushData()
	{
		try
		{
			dataStream.flush();
		}
		catch (Exception e)
		{
			System.err.println("error on flush df");
		}
	}
}
