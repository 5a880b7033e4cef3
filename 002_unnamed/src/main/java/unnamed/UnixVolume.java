package unnamed;

import java.io.File;

public class UnixVolume implements Volume
{
	private FlexeraDfEntry volume;
	private FlexeraFsTableEntry fsEntry;

	public UnixVolume(FlexeraDfEntry vol)
	{
		volume = vol;
		fsEntry = FileSystem.findFsEntry(volume);
	}

	@Override
	public String getName()
	{
		if (volume == null)
		{
			return "null volume";
		}
		else
		{
			return volume.getMountPoint();
		}
	}
	@Override
	public boolean isReadOnly()
	{
		// A volume without a filesystem entry is reported as read-only; otherwise the result is
		// the negation of isLocalHD.
		if (fsEntry == null)
		{
			return true;
		}
		return !FileSystem.isLocalHD(fsEntry);
	}
	@Override
	public long getTotalSpace()
	{
		if (volume == null)
		{
			return 0;
		}
		// Reports the entry's total size, or 0 when there is no entry.
		return volume.totalSpace;
	}
	@Override
	public boolean isOnVolume(File file)
	{
		// Volumes are matched by filesystem name, not by mount point.
		if (volume == null)
		{
			return false;
		}
		FlexeraDfEntry entry = FileSystem.getDfEntryForFile(file);
		return entry != null && entry.getFileSystem().equals(volume.getFileSystem());
	}
	@Override
	public String toString()
	{
		if (volume == null)
		{
			return "UNIXVolume: device: ?\t\tmount point: ?";
		}
		else
		{
			return "UNIXVolume: device: "+volume.getFileSystem()+" mount point: "+volume.getMountPoint();
		}
	}
}
