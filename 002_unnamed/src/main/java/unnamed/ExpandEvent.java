package unnamed;

import java.util.EventObject;

/** Sent by an archive expander as it writes: the bytes written so far. */
public class ExpandEvent extends EventObject {

    private final long bytesWritten;

    public ExpandEvent(Object source, long bytesWritten) {
        super(source);
        this.bytesWritten = bytesWritten;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }
}
