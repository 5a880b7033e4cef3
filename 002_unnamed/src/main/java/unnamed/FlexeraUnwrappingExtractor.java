/*
 * Fills in defaults before running the base zip extraction: a path mapper built from the output
 * directory and the input file's merge name, the listener that unwraps nested archives, and a
 * filter built from the input path. Settings made earlier are kept.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * An unwrapping zip file extractor
 */

public class FlexeraUnwrappingExtractor extends FlexeraZipExtractor {

    /**
     * Extracts the archive, unwrapping nested archives by default.
     * @throws IOException
     */
    @Override
    public List extract() throws IOException {
        setMapper(createDefaultResolver());
        setListener(listener == null ? new FlexeraDefaultListener() : listener);
        setFilter(filter == null ? new FlexeraEntryFilterImpl(new FlexeraZipEntryFilterFactory(inputFile.getPath()).create()) : filter);
        return super.extract();
    }

    private FlexeraPathMapper createDefaultResolver() {
        if(mapper == null) return new FlexeraDefaultPathMapper(outputDir, FlexeraFileUtils.getMergeName(inputFile));
        return mapper;
    }


}
