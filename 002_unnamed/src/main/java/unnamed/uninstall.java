package unnamed;

import com.zerog.ia.installer.Main;
import com.zerog.util.ZGUtil;

/**
 * The pure-Java uninstaller's main class (uninstaller.jar's counterpart of install): a
 * Subuninstaller starts it with the uninstaller's arguments, and it hands them on to the
 * uninstaller's start, com.zerog.ia.installer.Main with -u, as the uninstaller's launcher does.
 */
public class uninstall
{
    public static void main(String args[]) throws Throwable
    {
        String[] uninstallerArgs = new String[args.length + 1];
        uninstallerArgs[0] = "-u";
        System.arraycopy(args, 0, uninstallerArgs, 1, args.length);
        ZGUtil.setRunningPure(true);
        Main.main(uninstallerArgs);
    }
}
