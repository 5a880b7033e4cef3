/*
 * Builds the license-agreement step of the installer: a prompt label, the license text pane
 * supplied by the LicenseAgrAction, and an optional "agree" checkbox. initPanel creates, fills,
 * lays out and wires these in a fixed order and then marks the panel initialized; setupUIProxy and
 * panelIsDisplayedProxy refresh it each time it is shown. The Next button's enabled state follows
 * the checkbox, and unchecking it opens a warning dialog that can cancel the whole install. When
 * the action asks for forced scrolling, the checkbox stays disabled until the text's vertical
 * scroll bar reaches its end.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.actions.DisplayScrollingMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ui.gui.iStandardDialog;
import unnamed.GridBagPanel;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import unnamed.CardLayoutPanel;
import unnamed.BidiButtonProvider;
import unnamed.InstallerModeController;
import unnamed.ToolTipSettings;
import unnamed.DialogFactory;
import unnamed.InstallerFonts;
import unnamed.ComponentFactory;
import unnamed.FrameUtil;
import unnamed.MessageTextPane;
import unnamed.ThemedCheckBox;
import unnamed.TextLabel;
import unnamed.InstallerLog;

/**
 *  The UI side for the license agreement panel
 */

public class LicenseAgrActionPanel extends ZGInstallPanelProxy implements ItemListener, ActionListener, BidiButtonProvider
{
    //--------------------------
    // INSTANCE VARIABLES
    //--------------------------
    public MessageTextPane licenseText;
    /**
     * Holds the prompt from the action's getStepPrompt; it starts empty and updateTextComponent
     * fills it.
     */
    public TextLabel stepPromptLabel;
    /**
     * Exists even when getRequiresUserChoice is false and it is not laid out, so the Next button
     * still follows its selected state.
     */
    public ThemedCheckBox agreeCheckBox;
    /**
     * Created lazily on the first uncheck and reused after that.
     */
    public iStandardDialog warningDialog;
    /**
     * Obtained once per panel and used for every text and component orientation call below.
     */
    private BidiUtil bidiUtil = BidiUtilFactory.getInstance();

    //-----------------------
    // CONSTRUCTOR
    //------------------------
    public LicenseAgrActionPanel(InstallPanelAction ipaIn)
    {
        // Store the action for display
        super(ipaIn);
    }

    //------------------
    // INITIALIZATION
    //------------------
    public void preparePanelProxy()
    {
        // Building is delegated to initPanel, which setupUIProxy also calls when the panel is not
        // yet initialized.
        initPanel();
    }

    /**
     * Order matters: the components must exist before text is applied, layout needs them,
     * listeners attach to licenseText and the checkbox, and the default agreement is applied last.
     */
    public void initPanel()
    {
        createComponents();
        updateTextComponent();
        layoutPanel();
        addListeners();
        applyDefaultAgreement();
        // setupUIProxy checks this inherited flag to avoid rebuilding the panel on every setup.
        initialized = true;
    }


    //------------------
    // SETUP
    //------------------
    public boolean setupUIProxy(CustomCodePanelProxy customCode)
    {

        // At design time the flag is cleared, so each setup rebuilds the panel and picks up edited
        // settings.
        if (Beans.isDesignTime())
            initialized = false;
        if (!initialized)
            initPanel();

        // Runs again even right after initPanel so a changed prompt or replaced text component is
        // picked up on every setup.
        updateTextComponent();

        if (Beans.isDesignTime())
        {
            // Set the border of the license agreement text window
            InstallerMetaData installer = LifeCycleManager.getInstaller();
            InstallFrameConfigurator ifc = null;


            // The frame configurator is taken from AAMgr's installer when present, otherwise from
            // LifeCycleManager's installer; both may be absent, leaving ifc null.
            if (AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null)
                ifc = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator();
            else if (installer != null && installer.getInstaller() != null)
                ifc = installer.getInstaller().getInstallFrameConfigurator();

            // A null configurator falls through to the else branch, so the text gets the one-pixel
            // gray borders.
            if (ifc != null && !ifc.isInnerInstallFrameBorder())
            {
                ((JScrollPane) licenseText).setBorder(null);
                ((JScrollPane) licenseText).setViewportBorder(null);
            }
            else
            {
                ((JScrollPane) licenseText).setBorder(BorderFactory.createLineBorder(
                        Color.GRAY, 1));
                ((JScrollPane) licenseText).setViewportBorder(BorderFactory.
                        createLineBorder(Color.GRAY, 1));
            }
        }

        // Redraws the text pane after any border or component change above.
        if (licenseText != null)
            licenseText.refreshDisplay();

        return true;
    }


    public void panelIsDisplayedProxy()
    {
        // Syncs Next with the checkbox each time the panel appears, for example a default-agreed
        // checkbox enables Next at once.
        refreshNextButtonStatus();
        agreeCheckBox.requestFocus();
        // The license text is reloaded on every display, not only at creation.
        loadLicenseText();
    }

    /**
     * Reads the action's force-scroll setting; it is consulted both when enabling the checkbox and
     * when deciding whether to add scroll listeners.
     */
    private boolean shouldForceScroll()
    {
        return ((LicenseAgrAction)installPanelAction).getForceScroll();
    }

    private void applyDefaultAgreement()
    {
        agreeCheckBox.setSelected(((LicenseAgrAction) installPanelAction).getAgreeWithLicenseByDefault());
        // Enabled when there is no scroll bar or forced scrolling is off; with forced scrolling
        // and a scroll pane it starts disabled until the scroll listeners enable it.
        agreeCheckBox.setEnabled(getScrollBar() == null || shouldForceScroll() == false);
    }

    //--------------------
    // COMPONENT CREATION
    //--------------------
    public void createComponents()
    {
        // Created empty; updateTextComponent sets the prompt text afterwards.
        stepPromptLabel = new TextLabel("", bidiUtil.resolveJustification(0));

        // get the text component
        licenseText = ((LicenseAgrAction) installPanelAction).getTextComponent();
        // disable horizontal scroll
        ((JScrollPane)licenseText).getViewport().setScrollMode(0);

        // MnemonicString separates the yes-label into its display text and mnemonic character,
        // used on the next lines.
        MnemonicString yesLabel = new MnemonicString(((LicenseAgrAction) installPanelAction).getYesLabel());

        agreeCheckBox = ComponentFactory.createCheckBox(bidiUtil.applyTextOrientation(yesLabel.toString()));
        // Cleared here; applyDefaultAgreement later sets the configured default after listeners
        // are attached.
        agreeCheckBox.setSelected(false);
        agreeCheckBox.setMnemonic(yesLabel.getMnemonicChar());

        // An orientation failure is only logged so the panel still builds.
        try {
            licenseText.setComponentOrientation(bidiUtil.getPreferredOrientation());
        } catch(RuntimeException ise)
        {
            InstallerLog.logError("Error while setting component orientation", ise);
        }

        // Applies fonts and colors to the freshly created components.
        applyFontAndColor();
    }

    /**
     * Each component is null-checked, so this can run before all components exist;
     * updateTextComponent calls it again after swapping the text pane.
     */
    public void applyFontAndColor()
    {
        if (licenseText != null)
        {
            licenseText.setFont(InstallerFonts.getInstallerFont());
            licenseText.setForeground(InstallerFonts.getFontColor());
            // The text background copies the content panel's so the pane blends with it.
            licenseText.setBackground(contentPanel.getBackground());
        }

        if (agreeCheckBox != null)
        {
            agreeCheckBox.setForeground(InstallerFonts.getFontColor());
            agreeCheckBox.setFont(InstallerFonts.smallDefaultFont);

        }

        if (stepPromptLabel != null)
        {
            stepPromptLabel.setFont(InstallerFonts.boldDefaultFont);
            stepPromptLabel.setForeground(InstallerFonts.getFontColor());
        }
    }

    /**
     * Refreshes the prompt and, at runtime, replaces the text pane if the action now returns a
     * different one.
     */
    private void updateTextComponent()
    {
        // On this platform flag a missing label triggers a full initPanel, which itself calls this
        // method again once the label exists.
        if (stepPromptLabel == null && ZGUtil.MS)
            initPanel();

        // Set up the component
        stepPromptLabel.setLabelText(bidiUtil.applyTextOrientation(((LicenseAgrAction) installPanelAction).getStepPrompt()));

        // check for an update in the text component (only in runtime mode)
        MessageTextPane newLCTPanel = ((LicenseAgrAction) installPanelAction).getTextComponent();
        ((JScrollPane)newLCTPanel).getViewport().setScrollMode(0);


        // Runtime swaps components in place; design time only reloads the text.
        if(!Beans.isDesignTime())
        {
            // Made transparent so the panel background shows through the pane.
            ZGUtil.makePanelTransparent((JComponent)newLCTPanel);


            // if the component has been changed, reload it.

            if (newLCTPanel != licenseText)
            {
                // The old pane is removed before the new one is added so the content panel never
                // holds both.
                contentPanel.remove((java.awt.Component)licenseText);
                licenseText = null;
                licenseText = newLCTPanel;
                applyFontAndColor();

                // As in createComponents, an orientation failure is logged rather than propagated.
                try {
                    licenseText.setComponentOrientation(bidiUtil.getPreferredOrientation());
                } catch(RuntimeException ise)
                {
                    InstallerLog.logError("Error while setting component orientation", ise);
                }

                // Re-adds the new pane with the same constraints layoutPanel uses for row 1,
                // including the checkbox-dependent value.
                boolean showCheckBox = ((LicenseAgrAction) installPanelAction).getRequiresUserChoice();
                contentPanel.add((java.awt.Component) licenseText, 0, 1, 0, (showCheckBox ? 1 : 0), 1, new java.awt.Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);
                newLCTPanel = null;
            }

        }
        else
        {
                // At design time the text is loaded directly so edits show without displaying the
                // panel.
                loadLicenseText();
        }
    }

    /**
     * Load (or reload) the text of the license agreement
     */
    public void loadLicenseText()
    {
        // Chooses between plain message text and a formatted document loaded from a URL.
        LicenseAgrAction ipa = (LicenseAgrAction) installPanelAction;

        // Plain text is used when the action says so or the installer UI mode is 1; otherwise the
        // message URL is loaded.
        if (ipa.isPlainText() || InstallerModeController.getUiMode() == 1)
        {
            // The message text is cleared unless the action's simple class name equals
            // DisplayScrollingMessage's, ignoring case; a new instance is built only to read that
            // name.
            if (!(new DisplayScrollingMessage().getClass().getSimpleName()
                    .equalsIgnoreCase(ipa.getClass().getSimpleName())))
            {
                ipa.setMessageText("");
            }

            // A null result means no text is available, and the resource-bundle "no file selected"
            // message is shown instead.
            String rtfText = bidiUtil.applyTextOrientation(ipa.getMessageText());

            if (rtfText != null)
            {
                licenseText.setText(rtfText);
            }
            else
            {
                // no file selected
                licenseText.setText(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected"));
            }
        }
        else
        {
            // show the formatted text from the message URL
            URL agrURL = ipa.getMessageURL();
            // A null URL likewise shows the "no file selected" message, passed through text
            // orientation.
            if (agrURL != null)
            {
                licenseText.loadURL(agrURL);
            }
            else
            {
                // no file selected
                licenseText.setText(bidiUtil.applyTextOrientation(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected")));
            }
        }


    }


    //------------------
    // LAYOUT
    //------------------
    public void layoutPanel()
    {

        // Design-time layouts run repeatedly, so the panel is cleared first to avoid adding
        // components twice.
        if (Beans.isDesignTime())
            contentPanel.removeAll();

		// Decides whether the checkbox row is added and feeds the text pane's constraints.
		boolean showCheckBox = ((LicenseAgrAction) installPanelAction).getRequiresUserChoice();

        // Rows are fixed: prompt at 0, text at 1, checkbox panel at 3.
        contentPanel.add((java.awt.Component) stepPromptLabel, 0, 0, 0, 1, 2, new java.awt.Insets(0, 0, 0, 0), 17, 1.0D, 0.0D);
        contentPanel.add((java.awt.Component) licenseText, 0, 1, 0, (showCheckBox ? 1 : 0), 1, new java.awt.Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);

        // Without a user choice the checkbox is never added, though it still exists and drives
        // Next.
        if (showCheckBox)
        {
            // The checkbox sits in its own panel so that panel's orientation and anchor can be set
            // independently.
            GridBagPanel checkBoxPanel = new GridBagPanel();
            checkBoxPanel.add((java.awt.Component) agreeCheckBox, 0, 0, 0, 1, 0, new java.awt.Insets(0, 0, 0, 0), 17, 1.0D, 0.0D);
            bidiUtil.applyComponentOrientation(checkBoxPanel);

			// Left-to-right layouts anchor the checkbox panel WEST, right-to-left ones EAST; on
			// Unix other than macOS the left inset grows from 0 to 10.
			if(bidiUtil.getPreferredOrientation().isLeftToRight())
			{
				if (ZGUtil.UNIX && !ZGUtil.MACOSX)
					contentPanel.add((java.awt.Component) checkBoxPanel, 0, 3, 0, 1, 0, new java.awt.Insets(5, 10, 0, 0), gridBagConstraints.WEST, 1.0D, 0.0D);
				else
					contentPanel.add((java.awt.Component) checkBoxPanel, 0, 3, 0, 1, 0, new java.awt.Insets(5, 0, 0, 0), gridBagConstraints.WEST, 1.0D, 0.0D);
			}
			else
			{
				if (ZGUtil.UNIX && !ZGUtil.MACOSX)
					contentPanel.add((java.awt.Component) checkBoxPanel, 0, 3, 0, 1, 0, new java.awt.Insets(5, 10, 0, 0), gridBagConstraints.EAST, 1.0D, 0.0D);
				else
					contentPanel.add((java.awt.Component) checkBoxPanel, 0, 3, 0, 1, 0, new java.awt.Insets(5, 0, 0, 0), gridBagConstraints.EAST, 1.0D, 0.0D);
			}
        }

		// Failures while assigning IDs or tooltips are logged and swallowed so layout still
		// completes.
		try {
			assignComponentIds();
        }
        catch (Exception e){
			InstallerLog.log("Failed to setComponentIDs()");
		}

		try {
			showToolTips3(ToolTipSettings.isToolTipsEnabled());
        }
        catch (Exception e){
			InstallerLog.log("Failed to showToolTips()");
		} // Dummy catch for stopping Exception from being propagated

    }

    //--------------------
    // EVENT LISTENERS
    //--------------------
    private void addListeners()
    {
        // On Tab release focus moves out of the text pane, so Tab does not stay inside the license
        // text.
        licenseText.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent ke)
            {
                if (ke.getKeyCode() == KeyEvent.VK_TAB)
                    licenseText.transferFocus();
            }
        });
        // Every checkbox change goes to itemStateChanged, which updates Next and may warn.
        agreeCheckBox.addItemListener(this);

        // Scroll tracking is wired only when forced scrolling is on and the text pane is a scroll
        // pane.
        if (shouldForceScroll() && getScrollBar() != null)
        {
            getScrollBar().addAdjustmentListener(new AdjustmentListener()
            {
                public void adjustmentValueChanged(AdjustmentEvent e)
                {
                    // Enables the checkbox once the user, with the panel visible, scrolls past the
                    // top to the end; this listener never disables it again.
                    if (getPanel().isVisible() && getScrollBar().getValue() > 0) {
                        if(isScrolledToEnd()) {
                            setAgreeEnabled(true);
                        }
                    }
                }
            });
            getScrollBar().addComponentListener(new ComponentAdapter()
            {
                public void componentShown(ComponentEvent ce)
                {
                    // When the bar appears the checkbox is enabled only if already scrolled past
                    // the top and at the end, otherwise it is disabled.
                    setAgreeEnabled(getScrollBar().getValue() > 0 && isScrolledToEnd());
                }
                public void componentHidden(ComponentEvent ce)
                {
                    // A hidden bar usually means all text fits; if it reads as at the end the
                    // checkbox is enabled.
                    if (isScrolledToEnd())
                        setAgreeEnabled(true);
                }

            });
        }
    }

    /**
     * Test to see if the scroll bar has been scrolled to the end
     *
     * @return whether the scroll bar has been scrolled to the end
     */
    private boolean isScrolledToEnd()
    {
        // The end is reached when value equals maximum minus visible amount; for example maximum
        // 1000 and visible 200 give the end at value 800.
        return getScrollBar().getValue() == getScrollBar().getMaximum() - getScrollBar().getVisibleAmount();
    }

    /**
     * Set the enabled state of the 'agree' checkbox
     *
     * @param isEnabled the enabled state
     */
    public void setAgreeEnabled(boolean isEnabled)
    {
        // Public so other code can enable or disable agreement beyond the scroll listeners.
        agreeCheckBox.setEnabled(isEnabled);
    }


    /**
     * ItemListener interface implementation
     */
    public void itemStateChanged(ItemEvent ie)
    {
        // Design-time clicks neither affect navigation nor open dialogs.
        if (Beans.isDesignTime())
            return;

        Component choiceMade = (Component) ie.getSource();

        // Every change, checked or unchecked, updates Next before any warning appears.
        refreshNextButtonStatus();

        // user unchecked the 'agree' checkbox
        if (choiceMade == agreeCheckBox && !agreeCheckBox.isSelected())
        {
            //
            // 'warningDialog' is an instance of an iStandardDialog
            //

            // lazilly create the dialog
            if (warningDialog == null)
            {
                // Built once with localized title and messages; this panel is its action listener
                // so actionPerformed receives the button choice.
                warningDialog = DialogFactory.createStandardDialog(FrameUtil.getParentFrame((java.awt.Component) contentPanel), IAResourceBundle.getValue("LicenseAgrUI.dialog.title"), IAResourceBundle.getValue("LicenseAgrUI.dialog.warnLbl"), IAResourceBundle.getValue("LicenseAgrUI.dialog.warnStr"));
                warningDialog.setCancelButtonLabel(IAResourceBundle.getValue("LicenseAgrUI.dialog.cancelButton"));
                warningDialog.setCancelButtonVisible(true);
                warningDialog.setDefaultButtonLabel(IAResourceBundle.getValue("LicenseAgrUI.dialog.okButton"));
                warningDialog.addActionListener(this);
            }

            // Shown on every uncheck, reusing the same dialog.
            warningDialog.setVisible(true);
        }
    }

    /**
     * ActionListener interface implementation
     */
    public void actionPerformed(ActionEvent ae)
    {
        // Only events from the warning dialog are acted on.
        Component choiceMade = (Component) ae.getSource();
        if (choiceMade == warningDialog)
        {
            // When the last button pressed is 2, the install is flagged cancelled and the
            // installer exits with code 1000; any other button just closes the dialog, leaving the
            // checkbox unchecked and Next disabled.
            if (warningDialog.getLastButtonPressed() == 2)
            {
                IAStatusLog.getInstance().setInstallWasCancelled(true);
                getAction().getInstaller().exit(1000);
            }
        }
    }

    /**
     * ZGInstallPanel interface
     */
    public String getTitleProxy()
    {
        // The panel title comes straight from the action.
        return ((LicenseAgrAction) installPanelAction).getTitle();
    }

    /**
     * ZGInstallPanel interface
     */
    public String getAccessibleDescriptionProxy()
    {
        // Joins the step prompt and the full license text with a space for accessibility tools.
        return (((LicenseAgrAction) installPanelAction).getStepPrompt() + " " + licenseText.getText());
    }

    /**
     * Return the scroll bar if the license agreement text component is a JScrollPane
     *
     * @return the scroll bar, if it is there. Else, null
     */
    private JScrollBar getScrollBar()
    {
        // Stays null when the text pane is not a JScrollPane, which disables force-scroll
        // handling.
        JScrollBar rv = null;
        if (licenseText instanceof JScrollPane)
        {
            rv = ((JScrollPane) licenseText).getVerticalScrollBar();
        }
        return rv;
    }

    /**
     * Make sure that the Next button is enabled or disabled as necessary
     */
    public void refreshNextButtonStatus()
    {
        // Requires AAMgr's frame and navigation bar to exist; Next is enabled exactly when the
        // checkbox is selected.
        AAMgr.getInstance().getAAFrame().getNavigationBar()
                .getNextButton().setEnabled(agreeCheckBox.isSelected());
    }

    /**
     * Adds the checkbox to the list of buttons given bidirectional-text handling.
     */
    public void provideBidiButtons(List bidiButtonList)
    {
        bidiButtonList.add(agreeCheckBox);
    }

    /**
     * Assigns fixed IDs to the label, checkbox and text pane, skipping any that are null.
     */
    public void assignComponentIds()
    {
        if(stepPromptLabel != null)
            stepPromptLabel.setComponentId("LBL_1");

        if(agreeCheckBox != null)
            agreeCheckBox.setComponentId("CHKBX_1");

        if(licenseText != null)
        {
          // The text pane receives "LBL_2" whenever it is present.
          if(licenseText instanceof MessageTextPane)
            licenseText.setComponentId("LBL_2");
          else if(licenseText instanceof MessageTextPane)
            licenseText.setComponentId("LBL_2");
        }
    }

    /**
     * True sets each present component's default tooltip; false clears every one by setting null.
     */
    public void showToolTips3(boolean show)
    {
        if(show)
        {
            if(stepPromptLabel != null)
                stepPromptLabel.setToolTip(stepPromptLabel.getDefaultToolTip());

            if(agreeCheckBox != null)
                agreeCheckBox.setToolTipText(agreeCheckBox.getDefaultToolTip());

            if(licenseText != null)
            {
              if(licenseText instanceof MessageTextPane)
                licenseText.setToolTipText(licenseText.getDefaultToolTip());
              else if(licenseText instanceof MessageTextPane)
                licenseText.setToolTipText(licenseText.getDefaultToolTip());
            }
        }
        else
        {
            if(stepPromptLabel != null)
                stepPromptLabel.setToolTip(null);

            if(agreeCheckBox != null)
                agreeCheckBox.setToolTipText(null);

            if(licenseText != null)
            {
              if(licenseText instanceof MessageTextPane)
                licenseText.setToolTipText(null);
              else if(licenseText instanceof MessageTextPane)
                licenseText.setToolTipText(null);
            }

        }
    }
}
