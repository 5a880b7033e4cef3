package unnamed;

/** A text of a wizard panel with an id that accessibility and test tools find it by. */
public interface AccessibleText {
    void setAccessibleId(String id);

    String getAccessibleId();

    void setToolTipText(String text);
}
