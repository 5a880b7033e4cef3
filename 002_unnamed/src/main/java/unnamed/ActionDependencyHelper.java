package unnamed;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Adds the libraries an action's code needs at install time to the installer's custom code archive:
 * each dependency names a file (property name) in a folder (property value).
 */
public class ActionDependencyHelper {

    public static void addActionDependencies(ZipCreator archive, Action action, Vector dependencies) {
        for (int i = 0; i < dependencies.size(); i++) {
            DependenciesPropertyData dependency = (DependenciesPropertyData) dependencies.elementAt(i);
            File file = new File(dependency.getPropertyValue(), dependency.getPropertyName());
            try {
                archive.addFile(file, dependency.getPropertyName());
            } catch (IOException e) {
                BuildLog.getInstance().logFileError(action.getVisualNameSelf(), dependency.getPropertyName(), file.getPath(), e.getMessage());
            }
        }
    }
}
