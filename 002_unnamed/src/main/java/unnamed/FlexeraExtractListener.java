package unnamed;

import java.io.File;
import java.io.IOException;

/** Told of each file or directory an extractor has written, e.g. to expand a nested archive. */
public interface FlexeraExtractListener {

    void expandNested(File file) throws IOException;
}
