package unnamed;

/** The area of a wizard panel or dialog that holds its content, laid out by grid cells. */
public class ContentPanel extends GridBagPanel {
    public ContentPanel() {
        super();
        setOpaque(true);
    }
}
