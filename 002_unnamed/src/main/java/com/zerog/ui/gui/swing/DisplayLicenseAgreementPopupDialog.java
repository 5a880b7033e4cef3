/*
 * Shows an action's message, such as a license text, in a dialog with a Close button under it.
 * initGUI runs createUI, setPanelText, majorLayout and addListeners in that order, and each later
 * step uses the messageTA and closeBttn fields that earlier steps filled. The text pane comes from
 * the action and is cast to JScrollPane so that its viewport scroll mode can be set. majorLayout
 * sizes the dialog from the install frame configuration and wraps the text and button in a white
 * panel. That panel is a BackgroundImagePanel when a background image is configured and the UI
 * mode is not 1.
 */
package com.zerog.ui.gui.swing;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.MinimalUIAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import unnamed.InstallerButton;
import unnamed.ContentPanel;
import unnamed.InstallerModeController;
import unnamed.InstallerLog;
import unnamed.InstallerFonts;
import unnamed.MessageTextPane;

public class DisplayLicenseAgreementPopupDialog extends JDialog implements ActionListener, FocusListener {

    /**
     * Text pane taken from the action; createUI and setPanelText cast it to JScrollPane to reach
     * its viewport, so the action must return a pane of that type.
     */
    public MessageTextPane messageTA;
    /**
     * Supplies the preferred component orientation and the text orientation; addCloseButton
     * replaces it with a fresh factory instance each time it runs.
     */
    private BidiUtil bidiutil;
    private MinimalUIAction action;
    private InstallerButton closeBttn;
    /**
     * Close button label, read from the resource bundle once when the class is initialized.
     */
    public static String CLOSE_STR = IAResourceBundle.getValue("StepFrame.closeStr");
    /**
     * Owner frame; majorLayout centers the dialog on it.
     */
    public java.awt.Frame frame;
    public BackgroundImagePanel backgroundImagePanel;
    private Image backgroundImage = null;
   

    /**
     * Stores the owner and the action only; no components exist until initGUI is called.
     */
    public DisplayLicenseAgreementPopupDialog(java.awt.Frame f, boolean modal, MinimalUIAction a) {
        super(f, modal);
        frame = f;
        bidiutil = BidiUtilFactory.getInstance();
        action = a;
    }

    public InstallerButton getCloseButton() {
        return closeBttn;
    }

    /**
     * Initialize the GUI.
     */
    public void initGUI() {
        // Order matters: setPanelText compares against the pane that createUI fetched, and
        // majorLayout and addListeners both use messageTA and closeBttn, which stay null until
        // createUI has run.
        createUI();
        setPanelText();
        majorLayout();
        addListeners();
    }

    public void createUI() {

        // The pane is set to SIMPLE_SCROLL_MODE, so the viewport repaints all of its content on
        // each scroll instead of copying the area already drawn.
        messageTA = action.getTextComponent();
        ((JScrollPane) messageTA).getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

        // An orientation failure is logged and skipped, so the dialog still builds with the pane's
        // current orientation.
        try {
            messageTA.setComponentOrientation(bidiutil.getPreferredOrientation());
        } catch (RuntimeException e) {
            InstallerLog.logErrorWithTrace("Error while setting component orientation", e);
        }

        closeBttn = new InstallerButton(CLOSE_STR);
        // Button styling follows the installer's frame configuration, font color and font.
        closeBttn.applyFrameSettings(true, action.getInstaller().getInstallFrameConfigurator());
        closeBttn.setForeground(InstallerFonts.getFontColor());
        closeBttn.applyDefaultStyle();
        closeBttn.setFont(InstallerFonts.getInstallerFont());

    }

    private void setPanelText() {

       
        // Outside design time the pane is fetched from the action again and given a white
        // background in either branch; at design time only the text is loaded into the existing
        // pane.
        if (!Beans.isDesignTime()) {
            MessageTextPane pp = action.getTextComponent();

            ((JScrollPane) pp).getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
            InstallFrameConfigurator ifConfig = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator();
            if (ifConfig.getAllowTransparentInstallerFrameUI()) {
                pp.setBackground(Color.WHITE);
            } else {
                AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getInstallPanelBackgroundColor();
                pp.setBackground(Color.WHITE);
            }

            // When the action now returns a different pane, the old one is removed and the new one
            // is placed in row 0 of a fresh GridBagLayout with its orientation set. majorLayout
            // later moves it into its own panel, because adding a component to a new container
            // takes it out of its previous one.
            if (pp != messageTA) {

                this.remove((Component) messageTA);
                messageTA = null;

                messageTA = pp;

                try {
                    messageTA.setComponentOrientation(bidiutil.getPreferredOrientation());
                } catch (RuntimeException e) {
                    InstallerLog.logErrorWithTrace("Error while setting component orientation", e);
                }

                // The text fills the whole first row.
                this.getContentPane().setLayout(new GridBagLayout());
                this.getContentPane().add((Component) messageTA, (Object) new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0, 0));
            }
            pp = null;
        } else {
            loadText();
        }

    }

    /**
     * This method sets the text as appropriate (if the content is HTML, from a text file, or plain text).
     */
    public void loadText() {
        MinimalUIAction messageAction = action;
        String messTxt;
        // Plain-text actions, and every action in UI mode 1, show getMessageText after text
        // orientation is applied; a null result shows the noFileSelected message instead.
        if (messageAction.isPlainText() || InstallerModeController.getUiMode() == 1) {
            messTxt = bidiutil.applyTextOrientation(messageAction.getMessageText());
            if (messTxt != null) {
                messageTA.setText(messTxt);
            } else {
                messageTA.setText(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected"));
            }
        } else {
            // Otherwise the pane loads the action's URL; with no URL it shows the noFileSelected
            // message, here with text orientation applied.
            URL url = messageAction.getMessageURL();
            if (url != null) messageTA.loadURL(url);
            else
                messageTA.setText(bidiutil.applyTextOrientation(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected")));
        }
    }

    /**
     * This method sets the visual layout aspects of the JDialog.
     */
    public void majorLayout() {
        InstallFrameConfigurator ifConfig = action.getInstaller().getInstallFrameConfigurator();
        int defaultHeight = ifConfig.getInstallFrameHeight();
        int defaultWidth = ifConfig.getInstallFrameWidth();
        // The dialog takes the install frame's height and is 20 pixels narrower, so a 600 by 450
        // frame gives a 580 by 450 dialog, which is then centered on the owner frame.
        setSize(defaultWidth -20, defaultHeight);
        setLocationRelativeTo(frame);
        getRootPane().setBorder(null);
        // The content pane holds one GridBagLayout cell at (0,0) that fills both directions with a
        // 5,5,2,5 pixel inset, and it carries whichever panel is built below.
        this.getContentPane().setLayout(new GridBagLayout());

        // The background-image panel is used only when the configuration asks for a background
        // image and the UI mode is not 1; otherwise a plain ContentPanel holds the same two rows.
        if (ifConfig.getUseBackgroundImage() && InstallerModeController.getUiMode() != 1) {
           
            // BackgroundImagePanel reports a fixed size taken from InstallerFonts, whatever the
            // dialog size.
            this.backgroundImagePanel = new BackgroundImagePanel();
            backgroundImagePanel.setBackground(Color.WHITE);
            messageTA.setBackground(Color.WHITE);
            backgroundImagePanel.add((Component) messageTA, (Object) new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0, 0));
            addCloseButton(backgroundImagePanel);

            this.getContentPane().add(backgroundImagePanel, (Object) new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0, 0));
        } else {

            ContentPanel tmpPanel = new ContentPanel();
            tmpPanel.setBackground(Color.WHITE);
            tmpPanel.add((Component) messageTA, (Object) new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0, 0));
            addCloseButton(tmpPanel);
            this.getContentPane().add(tmpPanel, (Object) new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0, 0));
        }

        // Orientation is set on the dialog itself; the text pane got its own orientation earlier,
        // in createUI or setPanelText.
        setComponentOrientation(bidiutil.getPreferredOrientation());

    }

    /**
     * Adds the close button.
     * @param pane The container to add the button to.
     */
    private void addCloseButton(Container pane) {
        // The orientation is read again here, so the side the button sits on follows the
        // orientation at the moment the layout is built.
        bidiutil = BidiUtilFactory.getInstance();
        if (bidiutil.getPreferredOrientation().isLeftToRight()) {
            // The button goes in row 1 under the text. weighty 0 leaves all extra height to the
            // text. Anchor EAST for left-to-right and WEST for right-to-left keep the
            // button at the trailing edge. The right inset is 15 on macOS and 5 elsewhere.
            pane.add((Component) closeBttn, (Object) new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, ZGUtil.MACOSX? 15:5), 0, 0));
        } else {
            pane.add((Component) closeBttn, (Object) new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, ZGUtil.MACOSX? 15:5), 0, 0));
        }
    }

    /**
     * This method adds the panel listeners.
     */
    private void addListeners() {
        // The listener goes on messageTA, so this must run after setPanelText has settled which
        // pane is shown.
        messageTA.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                // Releasing Tab moves focus to the next component instead of leaving it in the text.
                if (evt.getKeyCode() == KeyEvent.VK_TAB) {
                    messageTA.transferFocus();
                }
            }
        });
    }

    private boolean isScrollbarAtTheEnd() {
        // True when the scroll bar's value equals its maximum minus its visible amount; with a
        // maximum of 1000 and a visible amount of 200, only a value of 800 counts as the end.
        return (getScrollbar().getValue() == (getScrollbar().getMaximum() - getScrollbar().getVisibleAmount()));
    }

    public void itemStateChanged(ItemEvent ie) {
        if (Beans.isDesignTime()) return;
        Component source = (Component) ie.getSource();
    }

    /**
     * In the event that action was performed.
     * @param ae The related action.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        Component source = (Component) ae.getSource();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    public String getTitleProxy() {
        // The title is read from the action on every call.
        return action.getTitle();
    }

    private JScrollBar getScrollbar() {
        JScrollBar sb = null;
        // Returns null when the pane is not a JScrollPane, otherwise its vertical scroll bar.
        if (messageTA instanceof JScrollPane) {
            sb = ((JScrollPane) messageTA).getVerticalScrollBar();
        }
        return sb;
    }

    /**
     * The preferred, minimum and maximum size hints all delegate to getSize, so each reports the
     * same InstallerFonts-based dimension; painting, by contrast, scales the picture to getWidth
     * and getHeight.
     */
    public class BackgroundImagePanel extends ContentPanel {

        /**
         * Null unless set from outside; while it is null, only the superclass painting runs.
         */
        public Image backgroundPicture = null;
        private boolean loaded = false;

       

        public Dimension getSize() {
            return new Dimension(InstallerFonts.installPanelWidth, InstallerFonts.installPanelHeight);
        }

       

        public Dimension getPreferredSize() {
            return getSize();
        }

        public Dimension getMinimumSize() {
            return getSize();
        }

        public Dimension getMaximumSize() {
            return getSize();
        }

       

        @Override
        public void paint(Graphics g) {
            // The picture is drawn first, stretched to the panel's width and height, and the
            // superclass painting runs after it, so anything the superclass draws lands on top;
            // paintComponent below does the same.
            if (g != null) {
                if (backgroundPicture != null) {
                    g.drawImage(backgroundPicture, 0, 0, getWidth(), getHeight(), this);
                }
            }
            super.paint(g);
        }

        @Override
        public void paintComponent(Graphics g) {
            if (g != null) {
                if (backgroundPicture != null) {
                    g.drawImage(backgroundPicture, 0, 0, getWidth(), getHeight(), this);
                }
            }
            super.paintComponent(g);
        }
    }

}
