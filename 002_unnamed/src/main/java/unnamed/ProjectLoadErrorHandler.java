package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows the errors of loading a project in the designer, over the given window. */
public class ProjectLoadErrorHandler implements ProjectLoadListener {

    private final Object owner;

    public ProjectLoadErrorHandler(Object owner) {
        this.owner = owner;
    }

    public void pieceLoaded(String pieceName) {
    }

    public void loadError(String message) {
        JOptionPane.showMessageDialog(owner instanceof Component ? (Component) owner : null, message,
                "Project load error", JOptionPane.ERROR_MESSAGE);
    }
}
