package unnamed;

/** A transparent grid-bag panel the wizard frame builds its layout on. */
public class BasePanel extends GridBagPanel {
    public BasePanel() {
        super();
    }
}
