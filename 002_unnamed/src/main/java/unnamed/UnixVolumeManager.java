/*
 * Builds one UnixVolume for each df entry that FileSystem reports. A null or empty list yields an
 * empty enumeration. getVolumeFor wraps the file's df entry in a new UnixVolume on every call.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class UnixVolumeManager extends VolumeManager
    {
    private static UnixVolumeManager instance = new UnixVolumeManager();
    private UnixVolume[] volumes;

    public UnixVolumeManager()
        {
        }

    public static VolumeManager getInstance()
        {
        return instance;
        }

    @Override
    public Enumeration getVolumes()
        {
        Vector vs = FileSystem.listDfEntries();
        if (vs==null || vs.size()<1)
            {
            volumes = new UnixVolume[0];
            return new Vector(0).elements();
            }
        volumes = new UnixVolume[vs.size()];
        int i = 0;
        for (Enumeration e = vs.elements();e.hasMoreElements();)
            {
            FlexeraDfEntry v = (FlexeraDfEntry)e.nextElement();
            volumes[i++] = new UnixVolume(v);
            // Mount points are printed to standard error with no separator between them.
            System.err.print(v.getMountPoint());
            }
        return new ArrayEnumeration(volumes);
        }

    @Override
    public Volume getVolumeFor(File file)
        {
        // If no entry is found, the volume gets null. UnixVolume then reports its name as "null
        // volume", zero total space, and no file as being on it.
        return new UnixVolume(FileSystem.getDfEntryForFile(file));
        }
    }
