package coldfusion.runtime;

/** A page writer with no response behind it: output only collects in its buffer. */
public class NoResponseJspWriter extends NeoJspWriter {
    public NoResponseJspWriter(int bufferSize) {
        super(null, bufferSize, false);
    }
}
