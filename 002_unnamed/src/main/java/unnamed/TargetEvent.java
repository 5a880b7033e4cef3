package unnamed;

/**
 * A change of a target action: REMOVED (1) when it leaves the project.
 */
public class TargetEvent {
    public static final int CHANGED = 0;
    public static final int REMOVED = 1;

    private final Object source;
    private final int type;

    public TargetEvent(Object source, int type) {
        this.source = source;
        this.type = type;
    }

    public Object getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }
}
