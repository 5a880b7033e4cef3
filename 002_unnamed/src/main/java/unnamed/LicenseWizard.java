package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;

/**
 * The licence dialog of the Help menu: the user names a licence server (host and port) or a
 * licence file. A server is asked for a licence at once and kept only when it grants one; a file
 * is kept and applied. Whether the designer is licensed is decided by LicenseValidator and
 * LicenseChecker alone.
 */
public class LicenseWizard extends JDialog implements ActionListener {
    private static LicenseWizard instance;

    private final JRadioButton serverMode = new JRadioButton("License server", true);
    private final JRadioButton fileMode = new JRadioButton("License file");
    private final JTextField host = new JTextField(20);
    private final JTextField port = new JTextField(6);
    private final JTextField licenseFile = new JTextField(26);
    private final JButton okButton = new JButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
    private final JButton cancelButton = new JButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
    private boolean launchedFromMenu;

    public static synchronized LicenseWizard getInstance() {
        if (instance == null) {
            instance = new LicenseWizard();
        }
        return instance;
    }

    private LicenseWizard() {
        super((java.awt.Frame) null, IAResourceBundle.getValue("Designer.flexera.licensing.ia.wizard.intropanel.regOrConfigLicense"), true);
        ButtonGroup modes = new ButtonGroup();
        modes.add(serverMode);
        modes.add(fileMode);
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.add(serverMode);
        fields.add(new JLabel(""));
        fields.add(new JLabel("Host"));
        fields.add(host);
        fields.add(new JLabel("Port"));
        fields.add(port);
        fields.add(fileMode);
        fields.add(new JLabel(""));
        fields.add(new JLabel("File"));
        fields.add(licenseFile);
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        buttons.add(okButton);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        pack();
        setLocationRelativeTo(null);
    }

    /** Whether the user opened the dialog from the Help menu (rather than at start-up). */
    public void setLaunchedFromMenu(boolean fromMenu) {
        launchedFromMenu = fromMenu;
    }

    public boolean isLaunchedFromMenu() {
        return launchedFromMenu;
    }

    /** Fills the fields from the stored settings again. */
    public void resetPanels() {
        Preferences prefs = Preferences.getPreferences();
        host.setText(prefs.getStringProperty("designer.license.server.host", ""));
        port.setText(prefs.getStringProperty("designer.license.server.port", ""));
        licenseFile.setText(prefs.getStringProperty("designer.license.file.path", ""));
        fileMode.setSelected(host.getText().trim().length() == 0 && licenseFile.getText().trim().length() > 0);
        serverMode.setSelected(!fileMode.isSelected());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            boolean licensed;
            if (serverMode.isSelected()) {
                licensed = LicenseValidator.requestFloatingLicense(host.getText().trim(), port.getText().trim()).getStatus() == 0;
                if (licensed) {
                    LicenseValidator.saveServer();
                }
            } else {
                LicenseValidator.saveLicensePath(licenseFile.getText().trim());
                licensed = LicenseValidator.applyLicenseFile(licenseFile.getText().trim()) >= 0;
            }
            LicenseChecker.setLicensed(licensed);
            if (!licensed) {
                JOptionPane.showMessageDialog(this, IAResourceBundle.getValue("Designer.Gui.DialogAbout.unlicensed"),
                        getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        setVisible(false);
    }
}
