/*
 * Maps an archive entry path to an output file. Paths recognised as merge resources are moved
 * under the merge-resources variable and this mapper's merge name, and then every path goes
 * through the path manager's variable substitution. The substituted path is joined to the base
 * directory, except for merge resource paths and, on Windows, source-path images, which keep the
 * path the substitution produced.
 */
package unnamed;

import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;

/**
 * Default implementation with support for some merge resource processing.
 */

public class FlexeraDefaultPathMapper implements FlexeraPathMapper {

    private File baseDir;
    private String mergeName;

    public FlexeraDefaultPathMapper(File base, String mergeName) {
        this.baseDir = base;
        this.mergeName = mergeName;
    }

    @Override
    public File resolve(String path) throws IOException {
        // For example, with merge name m, a merge resource entry x becomes
        // $IA_MERGE_RESOURCES$/m/x, using the platform separator, and so takes the null-parent
        // branch below.
        if (FlexeraFileUtils.isMergeResourcePath(path))
            path = "$IA_MERGE_RESOURCES$" + File.separator + mergeName + File.separator + path;

        String transformedPath = ZGPathManager.getInstance().getSubstitutedFilePath(path);

        boolean isWindowsImage = ZGUtil.WIN32 && ZGUtil.isSourcePath(path) && DesignerUtil.isImage(path);
        // merge resource paths and Windows source images are not resolved against the base directory
        File file = new File((path.startsWith("$IA_MERGE_RESOURCES$") || isWindowsImage)
            ? null : baseDir, transformedPath);

        String filePath = file.getPath();
        file = new File(filePath);
        FlexeraLog.debugOut(new StringBuffer().append("transformed: [").append(path).append("] to [").append(file).append("]").toString());
        return file;
    }
}
