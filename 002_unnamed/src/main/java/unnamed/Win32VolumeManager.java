package unnamed;

import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Win32File;

import java.io.File;
import java.util.Enumeration;

/**
 * Reads the existing volumes of the local filesystem on Win32.
 */

public class Win32VolumeManager extends VolumeManager
{
	private static Win32VolumeManager instance = null;
	private Volume[] volumes = null;            // cached volumes

public Win32VolumeManager()
{
}

public static VolumeManager getInstance()
	{
	if (instance == null)
		instance = new Win32VolumeManager();
	return instance;
	}

@Override
public Enumeration getVolumes()
{
	// The cached volumes are reused only when ZGUtil.MS is set; otherwise the drives are read
	// again on each call.
	if (ZGUtil.MS && volumes != null)          // if we are running on top of MS
	{
		// After the first call, the cached volumes are handed back.

		System.err.println("*** Win32VolumeManager (jview): Returning cached Win32 System Volumes");

		return new ArrayEnumeration(volumes);
	}
	String[] driveStrings = Win32File.getAllVolumes();
	// Null is returned when the native drive listing fails.
	if (driveStrings == null)
		return null;
	volumes = new Win32Volume[driveStrings.length];
    for (int i = 0; i<driveStrings.length; i++)
    	volumes[i] = new Win32Volume(driveStrings[i]);
    return new ArrayEnumeration(volumes);
}

@Override
public Volume getVolumeFor(File file)
	{
	Volume vol = super.getVolumeFor(file);

	if (vol == null)
		{            // second try: check if file is in UNC format

		// A UNC path such as \\server\share\dir\file resolves to the volume \\server\share\. A
		// share name must be followed by a backslash, so \\server\share on its own gives null.
		String filePath = file.getAbsolutePath();
		if (filePath.startsWith("\\\\"))
			{          // file seems to be in UNC format
			int serverNameEnd = filePath.indexOf("\\", 2);            // skip server name
			if (serverNameEnd == -1)
				return null;
			int volNameStart = serverNameEnd + 1;
			if (volNameStart >= filePath.length())
				return null;
			int volNameEnd = filePath.indexOf("\\", volNameStart);
			if (volNameEnd == -1 || volNameEnd >= filePath.length())
				return null;
			vol = new Win32Volume(filePath.substring(0, volNameEnd) + "\\");
			}
		}

	return vol;
	}
}
