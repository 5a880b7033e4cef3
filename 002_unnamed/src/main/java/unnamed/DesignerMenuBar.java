package unnamed;

import javax.swing.JMenuBar;

/** The designer window's menu bar. */
public class DesignerMenuBar extends JMenuBar {
}
