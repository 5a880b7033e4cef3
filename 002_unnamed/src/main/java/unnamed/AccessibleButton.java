package unnamed;

/** A button of a wizard panel with an id that accessibility and test tools find it by. */
public interface AccessibleButton {
    void setComponentId(String id);

    String getComponentId();

    void setToolTipText(String text);
}
