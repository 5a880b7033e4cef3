package com.zerog.ia.installer.actions;

import java.io.File;

import com.zerog.ia.installer.InstallSet;

/**
 * Console step the console manager puts before the install: it checks that the volume of the
 * install directory has room for the chosen install set (and the bundled VM). Its console,
 * CheckDiskSpaceConsoleUI, reports a shortage.
 */
public class CheckDiskSpaceConsole extends InstallConsoleAction
{
    private InstallSet setToInstall;
    private long vmSize;

    public CheckDiskSpaceConsole()
    {
    }

    public CheckDiskSpaceConsole( InstallSet setToInstall, long vmSize )
    {
        this.setToInstall = setToInstall;
        this.vmSize = vmSize;
    }

    @Override
    public String getVisualNameSelf()
    {
        return "Check Disk Space";
    }

    public InstallSet getSetToInstall()
    {
        return setToInstall;
    }

    /** Bytes the install needs: the set's size and the bundled VM. */
    public long getRequiredDiskSpace()
    {
        return ( setToInstall == null ? 0L : setToInstall.resetAndGetSize() ) + vmSize;
    }

    /** The install directory, or its nearest existing parent, whose volume is checked. */
    public File getVolume()
    {
        String dir = variableFacade.substitute( "$USER_INSTALL_DIR$" );
        File f = new File( dir == null || dir.length() == 0 ? System.getProperty( "user.dir" ) : dir ).getAbsoluteFile();
        while ( f != null && !f.exists() )
        {
            f = f.getParentFile();
        }
        return f;
    }

    public long getAvailableDiskSpace()
    {
        File volume = getVolume();
        return volume == null ? 0L : volume.getUsableSpace();
    }

    public boolean isEnoughDiskSpace()
    {
        return getAvailableDiskSpace() >= getRequiredDiskSpace();
    }
}
