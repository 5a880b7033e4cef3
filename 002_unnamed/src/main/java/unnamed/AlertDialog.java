package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A modal alert of the designer: a bold main statement, a help text under it, and up to three
 * buttons: the default button (1, "OK" unless relabelled), cancel (2) and details (3), the last
 * two hidden unless asked for. getLastButtonPressed tells which one closed it (0: none, the
 * window was closed).
 */
public class AlertDialog extends JDialog {
    public static final int INFORMATION = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private final JLabel iconLabel = new JLabel();
    private final JButton defaultButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton detailsButton = new JButton("Details");
    private int lastButtonPressed;
    /** Holds further controls of a subclass, between the texts and the buttons. */
    protected final JPanel extras = new JPanel(new FlowLayout(FlowLayout.LEFT));

    public AlertDialog(String title, String message) {
        this((Frame) null, title, message, "", WARNING);
    }

    public AlertDialog(Frame owner, String title, String mainStatement) {
        this(owner, title, mainStatement, "", WARNING);
    }

    public AlertDialog(Frame owner, String title, String mainStatement, String helpStatement) {
        this(owner, title, mainStatement, helpStatement, WARNING);
    }

    public AlertDialog(Frame owner, String title, String mainStatement, String helpStatement, int alertLevel) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel main = new JLabel(mainStatement);
        main.setFont(main.getFont().deriveFont(Font.BOLD));
        JTextArea help = new JTextArea(helpStatement == null ? "" : helpStatement, 0, 40);
        help.setLineWrap(true);
        help.setWrapStyleWord(true);
        help.setEditable(false);
        help.setOpaque(false);
        // laid out at its 40 columns, the wrapped text asks for the height of all its lines
        help.setSize(help.getPreferredScrollableViewportSize().width, 1);
        JPanel text = new JPanel(new BorderLayout(0, 8));
        text.add(main, BorderLayout.NORTH);
        text.add(new JScrollPane(help, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel south = new JPanel(new BorderLayout());
        south.add(extras, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        buttons.add(detailsButton);
        buttons.add(cancelButton);
        buttons.add(defaultButton);
        cancelButton.setVisible(false);
        detailsButton.setVisible(false);
        defaultButton.addActionListener(e -> close(1));
        cancelButton.addActionListener(e -> close(2));
        detailsButton.addActionListener(e -> close(3));
        JPanel content = new JPanel(new BorderLayout(12, 12));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(iconLabel, BorderLayout.WEST);
        content.add(text, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(defaultButton);
        setAlertLevel(alertLevel);
    }

    private void close(int button) {
        lastButtonPressed = button;
        setVisible(false);
        dispose();
    }

    public void setAlertLevel(int level) {
        String key = level == ERROR ? "OptionPane.errorIcon" : level == WARNING ? "OptionPane.warningIcon" : "OptionPane.informationIcon";
        iconLabel.setIcon(UIManager.getIcon(key));
    }

    public void setDefaultButtonLabel(String label) {
        defaultButton.setText(label);
    }

    public void setCancelButtonLabel(String label) {
        cancelButton.setText(label);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisible(visible);
    }

    public void setDetailsButtonLabel(String label) {
        detailsButton.setText(label);
    }

    public void setDetailsButtonVisible(boolean visible) {
        detailsButton.setVisible(visible);
    }

    private javax.swing.JCheckBox checkbox;

    /** A check box under the texts (e.g. "do not warn again"); read it after the dialog closed. */
    public void setCheckboxVisible(boolean visible) {
        if (checkbox == null) {
            checkbox = new javax.swing.JCheckBox();
            extras.add(checkbox);
        }
        checkbox.setVisible(visible);
    }

    public void setCheckboxLabel(String label) {
        setCheckboxVisible(checkbox == null || checkbox.isVisible());
        checkbox.setText(label);
    }

    public boolean isCheckboxSelected() {
        return checkbox != null && checkbox.isVisible() && checkbox.isSelected();
    }

    public int getLastButtonPressed() {
        return lastButtonPressed;
    }

    /** setVisible(true) comes here too. */
    @Override
    @Deprecated
    public void show() {
        lastButtonPressed = 0;
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }
}
