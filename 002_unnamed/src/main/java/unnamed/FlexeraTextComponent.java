package unnamed;

/**
 * A text component that has to be told when code, not typing, replaced its text.
 */
public interface FlexeraTextComponent {

    void textChanged();
}
