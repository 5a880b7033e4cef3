package unnamed;

/** A text component that tells listeners when its text is acted on (typed). */
public interface TextActionSource {
    void addTextActionListener(TextActionListener listener);
}
