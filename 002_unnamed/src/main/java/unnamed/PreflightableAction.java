package unnamed;

/** An action that prepares its resources (preflight) before the install sequence reaches it. */
public interface PreflightableAction {
    void preflight();
}
