package unnamed;

import java.io.File;
import java.io.IOException;

import com.zerog.ia.installer.Installer;

/**
 * Writes an installer's install script to a file (the project format ProjectWriter writes).
 * The policy, when set, names the script inside archives and picks the form it is written in.
 */
public class ScriptSerializer {
    public static UninstallerScriptPolicy policy;

    public static SerializedScript serialize(File file, Installer installer, boolean guiMode) throws IOException {
        boolean gui = policy != null ? policy.isGuiMode() : guiMode;
        ProjectWriter.writeProject(file, installer, gui);
        return new SerializedScript(file, policy != null ? policy.getScriptName() : file.getName());
    }
}
