package unnamed;

import com.zerog.util.ZGUtil;

/**
 * What the running installer carries of the launcher resources. emptyResourceJar is true when
 * the build put no launcher resource archive (MakeExecutableAction_zg_ia_sf.jar) into the
 * installer, so a launcher action that finds none reports that rather than a missing entry.
 */
public class FlexeraResourceFlags {
    public static final String LAUNCHER_RESOURCE_ARCHIVE = "MakeExecutableAction_zg_ia_sf.jar";

    public static boolean emptyResourceJar = ZGUtil.findInZips(LAUNCHER_RESOURCE_ARCHIVE) == null;
}
