package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;

/** What the designer has open. */
public class DesignerContext {

    /** The folder of the open project file ($IA_PROJECT_DIR$). */
    public static String getProjectDirectory() {
        return ZGPathManager.getInstance().getSubstitutedFilePath(ZGPathManager.PROJECT_DIR);
    }
}
