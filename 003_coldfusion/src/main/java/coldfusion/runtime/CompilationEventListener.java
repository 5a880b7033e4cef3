package coldfusion.runtime;

import java.io.File;

/** Told about each template the translator has compiled. */
public interface CompilationEventListener {
    void afterCompilation(File file) throws Exception;
}
