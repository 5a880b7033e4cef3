package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The designer's modal message box: a heading, a message, an optional check box, a default
 * button (OK unless relabelled) and an optional cancel button. getLastButtonPressed tells which
 * button closed it: 1 the default button, 2 cancel (also closing the window), 0 none yet.
 */
public class MessageDialog extends JDialog {

    private final JButton defaultButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final JCheckBox checkbox = new JCheckBox();
    private int lastButtonPressed = 0;

    public MessageDialog(Frame owner, String title, String message) {
        this(owner, title, null, message);
    }

    public MessageDialog(String title, String message) {
        this((Frame) null, title, null, message);
    }

    /** Every kind of message (messageType) is shown alike; modal as given. */
    public MessageDialog(java.awt.Window owner, String title, String heading, String message, int messageType, boolean modal) {
        this(owner, title, heading, message);
        setModal(modal);
    }

    public MessageDialog(java.awt.Window owner, String title, String heading, String message) {
        super(owner, title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        if (heading != null && heading.length() > 0) {
            content.add(new JLabel(heading), BorderLayout.NORTH);
        }
        JTextArea text = new JTextArea(message == null ? "" : message, 0, 50);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        content.add(text.getLineCount() > 15 ? new JScrollPane(text) : text, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        checkbox.setVisible(false);
        south.add(checkbox, BorderLayout.WEST);
        JPanel buttons = new JPanel();
        cancelButton.setVisible(false);
        buttons.add(cancelButton);
        buttons.add(defaultButton);
        south.add(buttons, BorderLayout.EAST);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(1);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(2);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                lastButtonPressed = 2;
            }
        });
        getRootPane().setDefaultButton(defaultButton);
        pack();
        setLocationRelativeTo(owner);
    }

    private void close(int button) {
        lastButtonPressed = button;
        setVisible(false);
        dispose();
    }

    /** A message dialog with no owner window, not yet shown. */
    /** A message with a headline (label) above its explanation (narrative). */
    public static MessageDialog create(Frame owner, String title, String label, String narrative) {
        return new MessageDialog(owner, title, label, narrative);
    }

    public static MessageDialog create(String title, String message) {
        return new MessageDialog((Frame) null, title, message);
    }

    public int getLastButtonPressed() {
        return lastButtonPressed;
    }

    public void setDefaultButtonLabel(String label) {
        defaultButton.setText(label);
        pack();
    }

    public void setCancelButtonLabel(String label) {
        cancelButton.setText(label);
        pack();
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisible(visible);
        pack();
    }

    public void setCheckboxVisible(boolean visible) {
        checkbox.setVisible(visible);
        pack();
    }

    public void setCheckboxLabel(String label) {
        checkbox.setText(label);
        pack();
    }

    public boolean isCheckboxSelected() {
        return checkbox.isSelected();
    }
}
