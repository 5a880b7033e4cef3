package unnamed;

import java.io.File;

import com.zerog.util.ZGUtil;

/**
 * The resources of the product's own resource folder.
 */
public class DefaultResourceFileSystem extends ResourceFileSystem {

    @Override
    public String getName() {
        return "resource";
    }

    @Override
    public File getRoot() {
        return ZGUtil.getResourceDirectory();
    }

    /** A relative entry lies under the root; an absolute one stays as it is. */
    @Override
    public File resolve(File rootEntry) {
        return rootEntry.isAbsolute() ? rootEntry : new File(getRoot(), rootEntry.getPath());
    }
}
