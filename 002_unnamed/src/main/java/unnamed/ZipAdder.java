package unnamed;

import java.io.IOException;
import java.util.zip.ZipException;

import com.zerog.util.zip.ZipCreator;

/** Adds archive entries to a zip being created. */
public class ZipAdder {

    private final ZipCreator zipCreator;

    public ZipAdder(ZipCreator zipCreator) {
        this.zipCreator = zipCreator;
    }

    public void addFile(ZipEntrySource entry) throws ZipException, IOException {
        zipCreator.addFile(entry);
    }
}
