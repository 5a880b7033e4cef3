package unnamed;

/**
 * A panel of the designer's windows: a grid bag panel in the designer's background colour.
 */
public class DesignerPanel extends GridBagPanel {
    public DesignerPanel() {
        setBackground(com.zerog.ia.designer.gui.DesignerColorPalette.getDesignerColorOne());
    }
}
