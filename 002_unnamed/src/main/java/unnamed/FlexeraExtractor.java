package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Extracts the entries of an archive (inputFile) into outputDir: entries the filter accepts go
 * where the mapper puts them, and the listener is told of each one written.
 */
public interface FlexeraExtractor {

    void setInputFile(File inputFile);

    void setOutputDir(File outputDir);

    void setFilter(FlexeraEntryFilter filter);

    void setMapper(FlexeraPathMapper mapper);

    void setListener(FlexeraExtractListener listener);

    /** @return the files and directories written, in archive order */
    List extract() throws IOException;
}
