package unnamed;

import java.io.File;

/** Makes the extractor of an archive file. */
public class FlexeraExtractorFactory {
    public static final FlexeraExtractorFactory instance = new FlexeraExtractorFactory();

    /** A zip extractor reading the archive. */
    public FlexeraExtractor createExtractor(File archive) {
        FlexeraExtractor extractor = new FlexeraZipExtractor();
        extractor.setInputFile(archive);
        return extractor;
    }
}
