package unnamed;

import java.util.EventObject;

/**
 * Something whose progress is shown starts its work: an install piece, or another worker (the
 * duplicate file extractor) with an argument that names what it works on.
 */
public class ProgressStartEvent extends EventObject {
    private final Object argument;

    public ProgressStartEvent(Object source) {
        this(source, null);
    }

    public ProgressStartEvent(Object source, Object argument) {
        super(source);
        this.argument = argument;
    }

    public Object getArgument() {
        return argument;
    }
}
