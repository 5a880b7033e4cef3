package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The splash window of an installer built with several languages: below the image the user picks
 * the installer's language and confirms, or cancels the installer.
 */
public class LocaleSplashScreen extends SplashWindow {
    private final Locale[] locales;
    private final JComboBox chooser;
    private volatile boolean localeChosen;
    private volatile boolean cancelled;
    private Locale chosenLocale;

    public LocaleSplashScreen(Frame frame, String title, String confirm, String instructions, Image image, Locale[] locales, Color textColor, Font font, Color barColor) {
        super(frame, title, image, textColor, font, barColor);
        this.locales = locales == null ? new Locale[] {Locale.getDefault()} : locales;
        String[] names = new String[this.locales.length];
        int initial = 0;
        for (int i = 0; i < this.locales.length; i++) {
            names[i] = this.locales[i].getDisplayName(this.locales[i]);
            if (this.locales[i].equals(Locale.getDefault())) {
                initial = i;
            }
        }
        chooser = new JComboBox(names);
        chooser.setSelectedIndex(initial);
        JButton ok = new JButton(confirm == null || confirm.length() == 0 ? "OK" : confirm);
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chosenLocale = LocaleSplashScreen.this.locales[Math.max(0, chooser.getSelectedIndex())];
                localeChosen = true;
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
            }
        });
        JPanel choice = new JPanel(new BorderLayout(4, 4));
        choice.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        if (instructions != null && instructions.length() > 0) {
            choice.add(new JLabel(instructions), BorderLayout.NORTH);
        }
        choice.add(chooser, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancel);
        buttons.add(ok);
        choice.add(buttons, BorderLayout.SOUTH);
        content.add(choice, BorderLayout.NORTH);
        pack();
        centre();
        setFocusableWindowState(true);
    }

    public boolean isLocaleChosen() {
        return localeChosen;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Locale getChosenLocale() {
        return chosenLocale;
    }
}
