package unnamed;

/**
 * Which actions the licensed edition lets a project use: an action's canBeDisplayed() and
 * hasInstallPermissions() ask isGranted, though nothing in this program calls them. A permission is
 * granted only by the edition licence; this tree holds no licence reader, so none is granted here.
 */
public class Permissions {
    public static final long FILE_ACTIONS = 1L << 0;
    public static final long PERFORM_XSLT = 1L << 1;
    public static final long REFRESH_ENVIRONMENT = 1L << 2;
    public static final long REGISTRY_FIND_ACTION = 1L << 3;
    public static final long SUBINSTALLER = 1L << 4;
    public static final long FILE_ASSOCIATION = 1L << 5;

    private static long granted = 0L;

    public static boolean isGranted(long permission) {
        return permission != 0L && (granted & permission) == permission;
    }
}
