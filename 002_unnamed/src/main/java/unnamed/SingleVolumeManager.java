/*
 * Volume manager that always reports exactly one volume, the shared SingleVolume instance. The
 * array is rebuilt on each call.
 */
package unnamed;

import java.util.Enumeration;

public class SingleVolumeManager extends VolumeManager
{
	private static SingleVolumeManager instance = new SingleVolumeManager();
	private SingleVolume[] volumes;
	public static VolumeManager getInstance()
	{
		return instance;
	}
	@Override
	public Enumeration getVolumes()
	{
		volumes = new SingleVolume[1];
		volumes[0] = SingleVolume.getInstance();
		return new ArrayEnumeration(volumes);
	}
}
