package unnamed;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/** A scrolled, read-only text: plain text, or a page (HTML or text) loaded from a URL. */
public class MessageTextPane extends JScrollPane {
    private final JEditorPane pane = new JEditorPane();

    public MessageTextPane() {
        super(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setEditable(false);
        setViewportView(pane);
    }

    public void setText(String text) {
        pane.setContentType("text/plain");
        pane.setText(text);
        pane.setCaretPosition(0);
    }

    public String getText() {
        return pane.getText();
    }

    /** Shows the text again after its font or colours changed. */
    public void refreshDisplay() {
        pane.setFont(getFont());
        pane.setForeground(getForeground());
        revalidate();
        repaint();
    }

    public void setComponentId(String id) {
        setName(id);
        getAccessibleContext().setAccessibleDescription(id);
    }

    /** The tooltip shown when tooltips are on: the text's id. */
    public String getDefaultToolTip() {
        return getName();
    }

    public void loadURL(URL url) {
        try {
            pane.setPage(url);
        } catch (IOException e) {
            InstallerLog.logErrorWithTrace("Cannot load " + url, e);
            pane.setText(url.toString());
        }
    }

    public void setBackground(java.awt.Color color) {
        super.setBackground(color);
        if (pane != null) {
            pane.setBackground(color);
            getViewport().setBackground(color);
        }
    }
}
