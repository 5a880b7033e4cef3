package unnamed;

import com.zerog.ia.installer.util.MnemonicString;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** One choice of the maintenance panel: its radio button, icon, name and description. */
public class MaintOptionPanel extends GridBagPanel {
    private final RadioButton radio;
    private final JLabel nameLabel;
    private final JLabel descriptionLabel;

    public MaintOptionPanel(RadioButton radio, ImageIcon icon, String name, String description) {
        super();
        this.radio = radio;
        nameLabel = new JLabel();
        setName(name);
        nameLabel.setFont(nameLabel.getFont().deriveFont(java.awt.Font.BOLD));
        descriptionLabel = new JLabel(toHtml(description));
        JLabel iconLabel = new JLabel(icon);
        if (radio != null) {
            add(radio, 0, 0, 1, 2, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
            nameLabel.setLabelFor(radio);
        }
        add(iconLabel, 1, 0, 1, 2, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), GridBagConstraints.WEST, 0.0, 0.0);
        add(nameLabel, 2, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTHWEST, 1.0, 0.5);
        add(descriptionLabel, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 0.5);
    }

    private static String toHtml(String text) {
        return text == null ? "" : "<html>" + text + "</html>";
    }

    /** The option's name; a mnemonic marked in it ('&') goes to the option's radio button. */
    public void setName(String name) {
        super.setName(name);
        if (nameLabel != null) {
            MnemonicString text = new MnemonicString(name);
            nameLabel.setText(text.toString());
            if (radio != null && text.isMnemonicSpecified()) {
                radio.setMnemonic(text.getMnemonicChar());
            }
        }
    }

    public void setDescription(String description) {
        descriptionLabel.setText(toHtml(description));
    }
}
