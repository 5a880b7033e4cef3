package unnamed;

/**
 * Makes the panels the wizard's own panels lay their components out in.
 */
public class PanelFactory {
    public static ContentPanel createContentPanel() {
        return new ContentPanel();
    }
}
