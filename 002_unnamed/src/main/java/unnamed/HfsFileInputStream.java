/*
 * Reads a file as three parts. Part 0 is the data stream from the parent class, part 1 the
 * resource fork and part 2 the Finder info. readPart routes reads by part number. The two fork
 * streams are created by reflection on their first read, and close closes them before the parent.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HfsFileInputStream extends PartedInputStream
{
	/**
	 * File handed to the reflectively created fork streams.
	 */
	private File isRef;
	private InputStream rf = null;
	private InputStream df = null;
	public HfsFileInputStream(String filePath)
		throws IOException
	{
		this(new File(filePath));
	}
	public HfsFileInputStream(File file)
		throws IOException
	{
		super(file);
		this.isRef = file;
	}
	@Override
	public int getPartCount()
	{
		return 3;
	}

	@Override
	public int readPart(int part,byte[]target,int offset,int n)
		throws IOException
	{
		int len = 0;
		switch (part)
		{
			case 0:
			{
				len = readData(target,offset,n);
				break;
			}
			case 1:
			{
				len = readRsrc(target,offset,n);
				break;
			}
			case 2:
			{
				len = readFinfo(target,offset,n);
				break;
			}
			default:
			{
				// Part numbers outside 0 to 2 raise PartIOException.
				throw new PartIOException("InputStream for "+source+" does not have a part: "+part);
			}
		}
		return len;
	}
	@Override
	public void close()
		throws IOException
	{
		// Only fork streams that were actually opened are closed.
		if (rf!=null)
		{
			rf.close();
		}
		if (df!=null)
		{
			df.close();
		}
		super.close();
	}
	public int readFinfo(byte[]target,int offset,int n)
		throws IOException
	{
		if (df==null)
		{
			// The class is loaded by name at run time, on the first Finder info read only.
			df = (InputStream)ReflectionUtil.newInstance("com.zerog.io.hfs.FInfoFileInputStream",new Object[]{isRef});
		}
		return df.read(target,offset,n);
	}

	public int readRsrc(byte[]target,int offset,int n)
		throws IOException
	{
		if (rf==null)
		{
			rf = (InputStream)ReflectionUtil.newInstance("com.zerog.io.hfs.RSRCFileInputStream",new Object[]{isRef});
		}
		return rf.read(target,offset,n);
	}

	public int readData(byte[]target,int offset,int n)
		throws IOException
	{
		return dataStream.read(target,offset,n);
	}
}
