package unnamed;

/*
 * forceWindows makes the native-support code take the Windows paths on any system (set by code
 * that prepares Windows output elsewhere, e.g. tests of that code); false by default.
 */
public class Platform
{
    public static boolean forceWindows = false;
}
