package unnamed;

import java.io.IOException;

/**
 * The entry under which an action's archive (a speed-folder jar written through a pipe) goes into
 * the installer: its name, compression method and time, the serialized header table kept as the
 * entry's extra data, and where its files came from.
 */
public class ArchiveDescriptor extends ZipEntrySource {

    private final boolean detectBeanShell;
    private final String sourceLocation;
    private byte[] headerData;

    public ArchiveDescriptor(String archiveName, int method, long timestamp, boolean detectBeanShell, String sourceLocation) throws IOException {
        super(archiveName);
        entry.setMethod(method);
        setTime(timestamp);
        this.detectBeanShell = detectBeanShell;
        this.sourceLocation = sourceLocation;
    }

    public void setHeaderData(byte[] headerData) {
        this.headerData = headerData;
        setExtraData(headerData);
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    /** Whether the build looks for BeanShell scripts among the archive's files. */
    public boolean getDetectBeanShell() {
        return detectBeanShell;
    }

    public String getSourceLocation() {
        return sourceLocation;
    }
}
