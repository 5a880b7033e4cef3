package unnamed;

import com.zerog.util.ZGUtil;

import java.io.IOException;

/**
 * Removes the code signature of a Mac OS X executable (before the launcher is changed and signed
 * again), with Apple's codesign tool. The tool exists on Mac OS X only; elsewhere the file is left
 * as it is.
 */
public class FlexeraCodeSignatureCleaner {

    public void clear(String path) throws IOException, InterruptedException {
        if (!ZGUtil.MACOSX) {
            return;
        }
        Process process = new ProcessBuilder("/usr/bin/codesign", "--remove-signature", path).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("codesign could not remove the signature of " + path);
        }
    }
}
