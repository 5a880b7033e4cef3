package unnamed;

import javax.swing.JFrame;

/** A window of the designer in which a bean's customizer is edited; dialogs centre on it. */
public class CustomizerFrame extends JFrame {

    public CustomizerFrame(String title) {
        super(title);
    }
}
