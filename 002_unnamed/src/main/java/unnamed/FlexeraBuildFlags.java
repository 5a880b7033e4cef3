package unnamed;

/*
 * Switches of a build run, given as system properties of the build: ia.build.multiPlatformMerge
 * (merge the platform packs of Execute.zip for the target platform only) and
 * ia.build.servicePackMerge (a service pack build: leave out the other platforms' packs).
 */
public class FlexeraBuildFlags
{
    public static boolean isMultiPlatformMerge()
    {
        return Boolean.getBoolean( "ia.build.multiPlatformMerge" );
    }

    public static boolean isServicePackMerge()
    {
        return Boolean.getBoolean( "ia.build.servicePackMerge" );
    }
}
