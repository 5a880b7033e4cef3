/*
 * Replaces a nested archive met during extraction with its unpacked contents, in a sibling folder
 * named after the archive's base name up to the first underscore. An empty archive file only
 * yields an empty folder and is kept. Archives nested deeper are unwrapped recursively, because
 * each new extractor gets this same listener.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * A default listener impl
 */

public class FlexeraDefaultListener implements FlexeraExtractListener {

    @Override
    public void expandNested(File file) throws IOException {
        if (FlexeraFileUtils.isNestedArchive(file)) {
            String name = FlexeraFileUtils.getBaseName(file);
            if (name.indexOf("_") != -1)
                name = name.substring(0, name.indexOf("_"));
            File unwrapFolder = new File(file.getParent(), name);
            if (file.length() == 0l) {
                unwrapFolder.mkdirs();
            } else {
                FlexeraExtractor ex = FlexeraExtractorFactory.instance.createExtractor(file);
                ex.setOutputDir(unwrapFolder);
                ex.setListener(this);
                ex.extract();
                // remove the old file
                file.delete();
            }
        }
    }
}
