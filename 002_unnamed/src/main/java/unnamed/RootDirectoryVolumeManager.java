/*
 * Lists each entry directly under "/" as a volume. The array is rebuilt on every call, and the
 * result is null when the root cannot be listed.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;

public class RootDirectoryVolumeManager extends VolumeManager
{
	private static RootDirectoryVolumeManager instance = new RootDirectoryVolumeManager();
	private RootDirectoryVolume[] volumes;

	public static VolumeManager getInstance()
	{
		return instance;
	}

	@Override
	public Enumeration getVolumes()
	{
		String[] roots = new File("/").list();
		if (roots==null)
		{
			return null;
		}
		volumes = new RootDirectoryVolume[roots.length];
		for (int i = 0;i<roots.length;i++)
		{
			volumes[i] = new RootDirectoryVolume(new File("/"+roots[i]));
		}
		return new ArrayEnumeration(volumes);
	}
}
