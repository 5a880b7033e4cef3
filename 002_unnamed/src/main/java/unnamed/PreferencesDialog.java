package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;

/** The designer's preferences (Edit > Preferences): the switches the designer reads, saved on OK. */
public class PreferencesDialog extends JDialog implements ActionListener {
    private static final String[] KEYS = {"designer.update.check", "designer.show.license.expiry.notice",
            "dialog.rules.paste.warning.show"};
    private static final String[] LABELS = {"Check for updates at start-up", "Show the licence expiry notice",
            "Warn when rules cannot be pasted"};
    private static final boolean[] DEFAULTS = {false, true, true};

    private final JCheckBox[] boxes = new JCheckBox[KEYS.length];
    private final JButton okButton = new JButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
    private final JButton cancelButton = new JButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));

    private java.awt.Window returnTo;

    /** As below; when the dialog closes, returnTo (the window it was opened from) shows again. */
    public PreferencesDialog(Frame owner, String title, java.awt.Window returnTo) {
        this(owner, title);
        this.returnTo = returnTo;
    }

    public PreferencesDialog(Frame owner, String title) {
        super(owner, title, true);
        Preferences prefs = Preferences.getPreferences();
        JPanel options = new JPanel(new GridLayout(0, 1, 4, 4));
        for (int i = 0; i < KEYS.length; i++) {
            boxes[i] = new JCheckBox(LABELS[i], prefs.getBooleanProperty(KEYS[i], DEFAULTS[i]));
            options.add(boxes[i]);
        }
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        buttons.add(okButton);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(options, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            Preferences prefs = Preferences.getPreferences();
            for (int i = 0; i < KEYS.length; i++) {
                prefs.setBooleanProperty(KEYS[i], boxes[i].isSelected());
            }
            prefs.writeProperties();
        }
        setVisible(false);
        dispose();
        if (returnTo != null) {
            returnTo.setVisible(true);
        }
    }
}
