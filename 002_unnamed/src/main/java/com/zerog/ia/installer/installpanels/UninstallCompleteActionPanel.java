/*
 * Builds the last panel of an uninstall. It shows a status message chosen by whether the uninstall
 * was skipped, fully done or left items behind, and an optional read-only list of leftover files
 * and folders. It can also show a reboot message and, on Windows, a yes/no restart choice. The
 * components are built once in setupUIProxy, guarded by panelBuilt. Uninstall results are read
 * lazily from the Uninstaller singleton, deduplicated and then filtered down to paths that still
 * exist. The filtering can turn $UNINSTALL_SUCCESS$ into SUCCESS, and the restart radio buttons
 * keep $USER_REQUESTED_RESTART$ in step with the user's choice.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.UninstallCompleteAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

import unnamed.FlexeraLog;
import unnamed.InstallerButtonGroup;
import unnamed.ComponentFactory;
import unnamed.ContentPanel;
import unnamed.InstallerFonts;
import unnamed.InstallerRadioButton;
import unnamed.TextLabel;
import unnamed.InstallerTextArea;
import unnamed.SkipUninstallVariable;
import unnamed.ToolTipSettings;

public class UninstallCompleteActionPanel extends InstallCompleteActionPanel implements ItemListener {
    private InstallerTextArea fileListArea;
    private Uninstaller uninstaller = null;
    private InstallerRadioButton restartYesButton;
    private InstallerRadioButton restartNoButton;
    private InstallerButtonGroup restartButtonGroup;
    /**
     * Set by loadUninstallResults so the result array is fetched and filtered at most once per
     * panel instance.
     */
    private boolean resultsLoaded = false;
    /**
     * Holds the deduplicated, existence-filtered result strings; it stays null until
     * loadUninstallResults runs.
     */
    private String[] resultLines = null;
    private TextLabel rebootMessageLabel;
    /**
     * Stops setupUIProxy from adding the components a second time when the panel is shown again.
     */
    private boolean panelBuilt = false;

    public UninstallCompleteActionPanel(InstallPanelAction action) {
        super(action);
    }

    public boolean setupUIProxy(CustomCodePanelProxy proxy) {
        // At design time the panel is always cleared and rebuilt, so edits to the action's
        // settings show up right away.
        if (Beans.isDesignTime()) {
            this.panelBuilt = false;
            this.contentPanel.removeAll();
        }

        if (!this.panelBuilt) {
            AAMgr.getInstance().setExitButtonEnabled(((DisplayMessage)this.panelAction).isExitButtonEnabled());
            UninstallCompleteAction action = (UninstallCompleteAction)this.getAction();
            // topInset stays 0 until the first component is placed, then becomes 10. Only the
            // topmost visible component sits flush against the panel edge.
            int row = 0;
            int topInset = 0;
            if (action.getShowsInstallStatusMessage()) {
                // getTopLineMessage may load the uninstall results as a side effect, and that load
                // can flip $UNINSTALL_SUCCESS$ to SUCCESS.
                String topLineMessage = this.getTopLineMessage();
                // Stores the chosen status text back on the action, so the action holds the
                // message that was actually shown.
                action.setMessage(topLineMessage);
                BidiUtil bidiUtil = BidiUtilFactory.getInstance();
                this.topLineLabel = new TextLabel(bidiUtil.applyTextOrientation(topLineMessage), bidiUtil.resolveJustification(0), 3);
                this.topLineLabel.setFont(InstallerFonts.getInstallerFont());
                this.topLineLabel.setForeground(InstallerFonts.getFontColor());
                this.topLineLabel.setLabelText(bidiUtil.applyTextOrientation(topLineMessage));
                this.contentPanel.add(this.topLineLabel, 0, row, 0, 1, GridBagConstraints.BOTH, new Insets(topInset, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
                topInset = 10;
            }

            // When the uninstall was not skipped, shouldShowUnhandledFileList goes through
            // isUninstallIncomplete, which loads the results first. That load is what makes
            // resultLines non-null before the loop below.
            if (!this.isUninstallSkipped() && this.shouldShowUnhandledFileList()) {
                ++row;
                this.fileListArea = ComponentFactory.createTextArea(true);
                this.fileListArea.setEditable(false);
                this.fileListArea.setFont(InstallerFonts.smallNameFont);
                this.fileListArea.setForeground(InstallerFonts.getFontColor());
                this.fileListArea.setText("");

                // Each leftover entry becomes one line of the read-only text area.
                for(int i = 0; i < this.resultLines.length; ++i) {
                    this.fileListArea.append(this.resultLines[i] + "\n");
                }

                this.contentPanel.add((Component)this.fileListArea, 0, row, 0, 1, GridBagConstraints.BOTH, new Insets(topInset, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
                topInset = 10;
            }

            // The reboot label is always created, even when it is not added, so setComponentIds
            // and showToolTips4 always find it non-null.
            this.rebootMessageLabel = new TextLabel(this.getRebootMessage());
            // The buttons are created here but placed after the reboot label further down; the
            // same condition is checked again at the point of placement.
            if (this.isRestartChoiceOffered() && action.getAllowUserChoice()) {
                this.restartNoButton = ComponentFactory.createRadioButton(IAResourceBundle.getValue("UFinal.restartNoMessage"));
                this.restartYesButton = ComponentFactory.createRadioButton(IAResourceBundle.getValue("UFinal.restartYesMessage"));
                this.restartButtonGroup = ComponentFactory.createButtonGroup();
                this.restartButtonGroup.addButton(this.restartNoButton);
                this.restartButtonGroup.addButton(this.restartYesButton);
                // Yes is preselected. The listeners are attached only afterwards, so no item event
                // fires for this default, and the variable is set to YES by hand to match it.
                this.restartYesButton.setSelected(true);
                this.restartNoButton.setSelected(false);
                this.addRestartListeners();
                VariableFacade variableFacade = VariableFacade.getInstance();
                variableFacade.setVariable("$USER_REQUESTED_RESTART$", "YES");
            }

            // The reboot label row is added only when the action asks for the reboot status
            // message; the label still exists otherwise.
            if (action.getShowsRebootStatusMessage()) {
                ++row;
                this.contentPanel.add(this.rebootMessageLabel, 0, row, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(topInset, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 0.0);
                topInset = 10;
            }

            if (this.isRestartChoiceOffered() && action.getAllowUserChoice()) {
                ++row;
                this.contentPanel.add((Component)this.restartYesButton, 0, row, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(topInset, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 0.0);
                ++row;
                // The No button always gets a 10-pixel gap below Yes, whatever topInset holds.
                this.contentPanel.add((Component)this.restartNoButton, 0, row, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 0.0);
                topInset = 10;
            }

            ++row;
            // The trailing spacer is added last, after any optional rows, on every build.
            this.contentPanel.add(ComponentFactory.createSpacer(), 0, row, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
            this.panelBuilt = true;
        }

        // Failures while labelling components or applying tooltips are only logged at debug level,
        // and the panel is still reported as ready.
        try {
            this.setComponentIds();
        } catch (Exception e) {
            FlexeraLog.logDebug("Failed to setComponentIDs()");
        }

        try {
            this.showToolTips4(ToolTipSettings.isToolTipsEnabled());
        } catch (Exception e) {
            FlexeraLog.logDebug("Failed to showToolTips()");
        }

        return true;
    }

    /**
     * Only records that the panel was prepared; no components are built here.
     */
    public void preparePanelProxy() {
        this.panelPrepared = true;
    }

    private void addRestartListeners() {
        this.restartNoButton.addItemListener(this);
        this.restartYesButton.addItemListener(this);
    }

    public void panelIsDisplayedProxy() {
    }

    /**
     * Both conditions must hold: a restart is required or recommended on Windows, and the
     * uninstaller is set to ask the user.
     */
    private boolean isRestartChoiceOffered() {
        return this.isRestartRequired() && Uninstaller.getInstance().getAsksUserAboutRestart();
    }

    /**
     * Off Windows this is always false. On Windows, a $RESTART_NEEDED$ of NO or any value other
     * than YES_REQUIRED and YES_RECOMMENDED also gives false.
     */
    private boolean isRestartRequired() {
        if (!ZGUtil.WIN32) {
            return false;
        } else {
            VariableFacade variableFacade = VariableFacade.getInstance();
            String restartNeeded = variableFacade.substitute("$RESTART_NEEDED$");
            return restartNeeded.equals("YES_REQUIRED") || restartNeeded.equals("YES_RECOMMENDED");
        }
    }

    /**
     * Clicking a radio button fires events for both the deselected and the selected button. Each
     * event reads the current state of the Yes button, so the variable ends with the final choice.
     */
    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        if (source == this.restartYesButton || source == this.restartNoButton) {
            String restartRequested = "";
            if (this.restartYesButton.isSelected()) {
                restartRequested = "YES";
            } else {
                restartRequested = "NO";
            }

            VariableFacade variableFacade = VariableFacade.getInstance();
            variableFacade.setVariable("$USER_REQUESTED_RESTART$", restartRequested);
        }

    }

    /**
     * The results are loaded before the variable is read, because filtering can set SUCCESS.
     * Example: if the only entries are "unable to remove file" lines whose files are now gone, the
     * list empties, the variable becomes SUCCESS, and this returns false.
     */
    private boolean isUninstallIncomplete() {
        if (!this.resultsLoaded) {
            this.loadUninstallResults();
        }

        VariableManager variableManager = VariableManager.getInstance();
        String uninstallSuccess = variableManager.substitute("$UNINSTALL_SUCCESS$");
        return uninstallSuccess.equals("INCOMPLETE");
    }

    /**
     * Deduplication runs first because it turns a null result array into an empty one, which the
     * filter loop needs.
     */
    private void loadUninstallResults() {
        if (this.uninstaller == null) {
            this.uninstaller = Uninstaller.getInstance();
        }

        this.resultLines = this.uninstaller.getResultArray();
        this.removeDuplicateResults();
        this.filterExistingResults();
        this.resultsLoaded = true;
    }

    // Keeps only results whose folder or file still exists on disk; marks success when none remain.
    private void filterExistingResults() {
        Vector existingResults = new Vector();

        for(int i = 0; i < this.resultLines.length; ++i) {
            File file;
            // Folder entries get their path from Uninstaller.getPathFromResultString. File entries
            // get it by cutting off the resource prefix.
            if (this.resultLines[i].startsWith(IAResourceBundle.getValue("UninstallMgr.UnableFolder"))) {
                String folderPath = Uninstaller.getPathFromResultString(this.resultLines[i]);
                file = new File(folderPath.trim());
                if (file.exists()) {
                    existingResults.add(this.resultLines[i]);
                }
            } else if (this.resultLines[i].startsWith(IAResourceBundle.getValue("UninstallMgr.UnableFile"))) {
                // Skips the prefix plus one more character, taken as the separator. With a prefix
                // of 20 characters, the path starts at index 21 and is trimmed before the
                // existence check.
                String filePath = this.resultLines[i].substring(IAResourceBundle.getValue("UninstallMgr.UnableFile").length() + 1, this.resultLines[i].length());
                file = new File(filePath.trim());
                if (file.exists()) {
                    existingResults.add(this.resultLines[i]);
                }
            } else {
                existingResults.add(this.resultLines[i]);
            }
        }

        this.resultLines = new String[existingResults.size()];
        existingResults.copyInto(this.resultLines);
        // This only ever sets SUCCESS when nothing is left; it never sets the variable to
        // INCOMPLETE.
        if (existingResults.isEmpty()) {
            VariableManager variableManager = VariableManager.getInstance();
            variableManager.setVariable("$UNINSTALL_SUCCESS$", "SUCCESS");
        }

    }

    /**
     * Keeps the first occurrence of each string in its original order. Vector.contains makes this
     * a linear scan per entry.
     */
    private void removeDuplicateResults() {
        Vector uniqueResults = new Vector();

        for(int i = 0; this.resultLines != null && i < this.resultLines.length; ++i) {
            if (!uniqueResults.contains(this.resultLines[i])) {
                uniqueResults.addElement(this.resultLines[i]);
            }
        }

        this.resultLines = new String[uniqueResults.size()];
        uniqueResults.copyInto(this.resultLines);
    }

    /**
     * Priority runs skipped, then complete, then incomplete. The incomplete check is skipped when
     * the uninstall was skipped, so the results are not loaded in that case.
     */
    public String getTopLineMessage() {
        String message = "";
        if (this.isUninstallSkipped()) {
            message = ((UninstallCompleteAction)this.getAction()).getUninstallSkippedMessage();
        } else if (!this.isUninstallIncomplete()) {
            message = ((UninstallCompleteAction)this.getAction()).getUninstallSuccessMessage();
        } else {
            message = ((UninstallCompleteAction)this.getAction()).getUninstallIncompleteMessage();
        }

        return message;
    }

    /**
     * At design time this always reports not skipped. It also reports not skipped when no
     * SKIP_UNINSTALL variable is registered.
     */
    private boolean isUninstallSkipped() {
        if (Beans.isDesignTime()) {
            return false;
        } else {
            boolean skipped = false;
            VariableManager variableManager = VariableManager.getInstance();
            SkipUninstallVariable skipFlag = (SkipUninstallVariable)variableManager.getVariable("SKIP_UNINSTALL");
            if (skipFlag != null) {
                skipped = skipFlag.isSkipped();
            }

            return skipped;
        }
    }

    /**
     * Maps $RESTART_NEEDED$ to a message: YES_REQUIRED to the required text, YES_RECOMMENDED to
     * the recommended text, NO to the not-needed text. Any other value gives an empty string. The
     * variable is substituted again for each comparison.
     */
    public String getRebootMessage() {
        VariableFacade variableFacade = VariableFacade.getInstance();
        return variableFacade.substitute("$RESTART_NEEDED$").equals("YES_REQUIRED") ? ((UninstallCompleteAction)this.getAction()).getRebootRequiredMessage() : (variableFacade.substitute("$RESTART_NEEDED$").equals("YES_RECOMMENDED") ? ((UninstallCompleteAction)this.getAction()).getRebootRecommendedMessage() : (variableFacade.substitute("$RESTART_NEEDED$").equals("NO") ? ((UninstallCompleteAction)this.getAction()).getRebootNotNeededMessage() : ""));
    }

    /**
     * Because && short-circuits, the results are loaded before the action's show-list flag is
     * read, even when that flag is false.
     */
    private boolean shouldShowUnhandledFileList() {
        return this.isUninstallIncomplete() && ((UninstallCompleteAction)this.getAction()).getShowsUnhandledFileList();
    }

    /**
     * Assigns fixed keys only to the components this build actually created; the restart buttons
     * stay null when no choice was offered.
     */
    private void setComponentIds() {
        if (this.topLineLabel != null) {
            this.topLineLabel.setLabelKey("LBL_1");
        }

        if (this.fileListArea != null) {
            this.fileListArea.setLabelKey("LBL_2");
        }

        if (this.rebootMessageLabel != null) {
            this.rebootMessageLabel.setLabelKey("LBL_3");
        }

        if (this.restartYesButton != null) {
            this.restartYesButton.setLabelKey("RDOBTN_1");
        }

        if (this.restartNoButton != null) {
            this.restartNoButton.setLabelKey("RDOBTN_2");
        }

    }

    /**
     * Enabling re-applies each label's current tooltip and each other component's default tooltip.
     * Disabling clears every tooltip to null. Components that were never created are skipped.
     */
    private void showToolTips4(boolean show) {
        if (show) {
            if (this.topLineLabel != null) {
                this.topLineLabel.setToolTip(this.topLineLabel.getToolTip());
            }

            if (this.fileListArea != null) {
                this.fileListArea.setToolTipText(this.fileListArea.getDefaultToolTip());
            }

            if (this.rebootMessageLabel != null) {
                this.rebootMessageLabel.setToolTip(this.rebootMessageLabel.getToolTip());
            }

            if (this.restartYesButton != null) {
                this.restartYesButton.setToolTipText(this.restartYesButton.getDefaultToolTip());
            }

            if (this.restartNoButton != null) {
                this.restartNoButton.setToolTipText(this.restartNoButton.getDefaultToolTip());
            }
        } else {
            if (this.topLineLabel != null) {
                this.topLineLabel.setToolTip(null);
            }

            if (this.fileListArea != null) {
                this.fileListArea.setToolTipText((String)null);
            }

            if (this.rebootMessageLabel != null) {
                this.rebootMessageLabel.setToolTip(null);
            }

            if (this.restartYesButton != null) {
                this.restartYesButton.setToolTipText((String)null);
            }

            if (this.restartNoButton != null) {
                this.restartNoButton.setToolTipText((String)null);
            }
        }

    }
}
