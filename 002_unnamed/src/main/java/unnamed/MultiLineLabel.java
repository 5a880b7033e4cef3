package unnamed;

/** A label of a wizard panel whose text wraps over as many lines as it needs. */
public class MultiLineLabel extends TextLabel {
    public MultiLineLabel(String text, int alignment) {
        super(text, alignment, Integer.MAX_VALUE);
    }

    public void updateText(String text) {
        setLabelText(text);
    }
}
