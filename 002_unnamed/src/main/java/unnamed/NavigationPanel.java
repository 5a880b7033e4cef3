package unnamed;

import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The footer of the install wizard: the logo button on the leading side and the navigation buttons
 * (Help, Cancel, Previous, Next) on the trailing side. While the install runs only Cancel is shown
 * (showProgressLayout, and clearDisplay when the progress panel comes up); the next panel's layout
 * brings the wizard's buttons back.
 */
public class NavigationPanel extends GridBagPanel implements ButtonProvider {
    public static final String NEXT_LABEL = IAResourceBundle.getValue("StepFrame.nextStr");
    public static final String PREVIOUS_LABEL = IAResourceBundle.getValue("StepFrame.previousStr");
    public static final String EXIT_LABEL = IAResourceBundle.getValue("StepFrame.cancelStr");
    public static final String HELP_LABEL = IAResourceBundle.getValue("StepFrame.helpStr");
    public static final String INSTALL_LABEL = IAResourceBundle.getValue("StepFrame.installStr");
    public static final String UPGRADE_LABEL = IAResourceBundle.getValue("StepFrame.upgradeStr");
    public static final String CONTINUE_LABEL = IAResourceBundle.getValue("StepFrame.continueStr");
    public static final String FINISH_LABEL = IAResourceBundle.getValue("StepFrame.finishStr");
    public static final String DONE_LABEL = IAResourceBundle.getValue("StepFrame.doneStr");

    private final NavButton nextButton;
    private final NavButton previousButton;
    private final NavButton exitButton;
    private final HelpButton helpButton;
    private final JButton logoButton;
    private boolean pathSubstEnabled = false;

    public NavigationPanel() {
        super();
        nextButton = createButton(NEXT_LABEL);
        previousButton = createButton(PREVIOUS_LABEL);
        exitButton = createButton(EXIT_LABEL);
        helpButton = new HelpButton(HELP_LABEL);
        helpButton.initialize();
        helpButton.setVisible(false);
        logoButton = new JButton();
        logoButton.setFocusable(false);
        logoButton.setContentAreaFilled(false);
        logoButton.setBorder(BorderFactory.createEmptyBorder());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 0));
        buttons.setOpaque(false);
        buttons.add(helpButton);
        buttons.add(exitButton);
        buttons.add(previousButton);
        buttons.add(nextButton);
        add(logoButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), GridBagConstraints.LINE_START, 0.0, 0.0);
        add(buttons, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.LINE_END, 1.0, 0.0);
        progressBar.setVisible(false);
        add(progressBar, 0, 1, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), GridBagConstraints.CENTER, 1.0, 0.0);
    }

    /** The bar a panel that runs an action itself shows its progress in (hidden until shown). */
    private final javax.swing.JProgressBar progressBar = new javax.swing.JProgressBar(0, 100);

    public javax.swing.JProgressBar getProgressBar() {
        return progressBar;
    }

    public void showProgressBar() {
        progressBar.setVisible(true);
        revalidate();
    }

    public void hideProgressBar() {
        progressBar.setVisible(false);
        revalidate();
    }

    public void clearProgressBar() {
        progressBar.setValue(0);
    }

    private static NavButton createButton(String rawLabel) {
        MnemonicString m = new MnemonicString(rawLabel);
        NavButton b = new NavButton(m.toString());
        if (m.getMnemonicChar() != 0) {
            b.setMnemonic(m.getMnemonicChar());
        }
        return b;
    }

    public NavButton getNextButton() {
        return nextButton;
    }

    public NavButton getPreviousButton() {
        return previousButton;
    }

    public NavButton getExitButton() {
        return exitButton;
    }

    /** The Cancel (exit) button. */
    public NavButton getCancelButton() {
        return exitButton;
    }

    public NavButton getHelpButton() {
        return helpButton;
    }

    /** The button that takes Enter: Next. */
    public JButton getDefaultButton() {
        return nextButton;
    }

    /** The logo button on the leading side of the footer. */
    public JButton getButton() {
        return logoButton;
    }

    /** A beveled logo is drawn raised; otherwise it is flat. */
    public void setBannerUI(boolean beveled) {
        logoButton.setBorder(beveled ? BorderFactory.createBevelBorder(BevelBorder.RAISED) : BorderFactory.createEmptyBorder());
    }

    public void setTitleColor(Color color) {
        logoButton.setForeground(color);
    }

    public void setPathSubstEnabled(boolean enabled) {
        pathSubstEnabled = enabled;
    }

    public void setHelpEnabled(boolean enabled) {
        helpButton.setVisible(enabled);
    }

    /** While the install runs, only Cancel stays. */
    public void showProgressLayout() {
        previousButton.setVisible(false);
        nextButton.setVisible(false);
        helpButton.setVisible(false);
        revalidate();
        repaint();
    }

    /** Clears Previous and Next off the footer while the progress panel shows. */
    public void clearDisplay() {
        previousButton.setVisible(false);
        nextButton.setVisible(false);
        revalidate();
        repaint();
    }

    public void resetFocus() {
        nextButton.requestFocusInWindow();
    }
}
