package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The wizard's help window: a title and a text (plain or HTML) with a Close button. */
public class HelpDialog extends JDialog {
    private final JEditorPane textPane;
    private final HelpButton closeButton;

    public HelpDialog(Frame owner, boolean modal, boolean html) {
        super(owner, modal);
        textPane = new JEditorPane();
        textPane.setContentType(html ? "text/html" : "text/plain");
        textPane.setEditable(false);
        closeButton = new HelpButton(IAResourceBundle.getValue("StepFrame.closeStr"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(closeButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(textPane), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(new Dimension(400, 300));
        setLocationRelativeTo(owner);
    }

    /** The Close button; its owner listens to it. */
    public HelpButton getButton() {
        return closeButton;
    }

    public void setHelpText(String text) {
        textPane.setText(text == null ? "" : text);
        textPane.setCaretPosition(0);
    }

    public void setHelpTitle(String title) {
        setTitle(title == null ? "" : title);
    }
}
