/*
 * Turns an archive entry path into a file under a fixed base directory. A path containing the
 * merge-resources variable is first rewritten by the merge resource pattern, and a path starting
 * with locales gets a zgtmp prefix. The result then goes through the path manager's variable
 * substitution before being joined to the base directory.
 */
package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;

import java.io.File;
import java.io.IOException;

/**
 * Maps entry paths into a base directory, substituting merge resource paths.
 */
public class FlexeraBasePathMapper implements FlexeraPathMapper {

	private final File baseDir;

	public FlexeraBasePathMapper(File baseDir) {
        this.baseDir = baseDir;
    }

    @Override
    public File resolve(String sourcePath) throws IOException {
		String path = sourcePath;

		if (path.indexOf("$IA_MERGE_RESOURCES$") != -1) {
			FlexeraLog.debugOut(path + " becomes ");
			path = TemplateUnpacker.getMergeResourcePattern().subst(path, "resources");
			FlexeraLog.debugOut(path);
		}

		if (path.startsWith("locales")) {
                // locale entries get the zgtmp prefix
                path = "zgtmp" + path;
            }
		return new File(baseDir, substitute(path));
	}

    private static String substitute(String path) {
        return ZGPathManager.getInstance().getSubstitutedFilePath(path);


    }

}
