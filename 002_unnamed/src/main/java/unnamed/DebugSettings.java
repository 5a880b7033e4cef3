package unnamed;

/** Whether debug output was asked for (lax.debug.all, see FlexeraLog). */
public class DebugSettings {
    public static boolean debugEnabled = FlexeraLog.isDebugEnabled();
}
