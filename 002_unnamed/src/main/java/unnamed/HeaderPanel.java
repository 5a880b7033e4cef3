package unnamed;

/** The bar above a task's properties, holding its title and the collapse button. */
public class HeaderPanel extends GridBagPanel {
}
