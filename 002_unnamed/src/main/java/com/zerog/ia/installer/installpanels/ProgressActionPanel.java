package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.UninstallProgressAction;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import unnamed.ActionPanelContext;
import unnamed.FlexeraLog;
import unnamed.InstallerModeController;

/**
 * The wizard panel of the install phase. Once shown it runs the install on a task thread and
 * follows it: a title, the status, the name of the element being processed and a bar of the
 * overall progress, under the subclass's billboard. Cancel suspends the task thread (install
 * steps wait in LifeCycleManager.checkLock) while the user is asked; a confirmed cancel is carried
 * out by the next progress event through handleCancelRequest.
 */
public abstract class ProgressActionPanel extends ZGInstallPanelProxy {
    private static ProgressActionPanel instance = null;

    protected InstallPanelAction action;
    protected final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JLabel titleLabel = new JLabel(" ");
    private final JLabel statusLabel = new JLabel(" ");
    private final JLabel elementLabel = new JLabel(" ");
    private final Object lock = new Object();
    private float percentDone = 0.0F;
    private volatile boolean taskThreadSuspended = false;
    private volatile boolean cancellationRequested = false;
    private boolean cancelHandled = false;
    private boolean started = false;

    public ProgressActionPanel(InstallPanelAction action, ActionPanelContext context) {
        super(action);
        this.action = action;
        instance = this;
        initBillboardPanel();
    }

    /** Makes the billboard area (before getBillboardPanel is asked); a panel without one makes nothing. */
    public void initBillboardPanel() {
    }

    /** Repaints the billboard area after its image changed. */
    public void refreshBillboard() {
    }

    /** The progress panel made last, or null when none was made. */
    public static ProgressActionPanel getInstanceIfInstantiated() {
        return instance;
    }

    public Object getLock() {
        return lock;
    }

    public boolean isTaskThreadSuspended() {
        return taskThreadSuspended;
    }

    public boolean isTaskCancellationResquested() {
        return cancellationRequested;
    }

    public abstract void handleCancellation();

    public abstract Component getBillboardPanel();

    public abstract String getInstallingTitleKey();

    public abstract String getCancellingTitleKey();

    public abstract String getRollingBackTitleKey();

    public void preparePanelProxy() {
        progressBar.setStringPainted(true);
        Component billboard = getBillboardPanel();
        if (billboard != null) {
            rootPanel.add(billboard, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), GridBagConstraints.CENTER, 1.0, 1.0);
        }
        rootPanel.add(titleLabel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.WEST, 1.0, 0.0);
        rootPanel.add(statusLabel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), GridBagConstraints.WEST, 1.0, 0.0);
        rootPanel.add(elementLabel, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.WEST, 1.0, 0.0);
        rootPanel.add(progressBar, 0, 4, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
    }

    public String getTitleProxy() {
        return getInstallingTitle();
    }

    /** The panel takes no navigation of its own: the install moves the wizard on when it ends. */
    public boolean okToContinueProxy() {
        return false;
    }

    public boolean okToGoPreviousProxy() {
        return false;
    }

    public void panelIsDisplayedProxy() {
        if (started) {
            return;
        }
        started = true;
        titleLabel.setText(getInstallingTitle());
        Thread task = new Thread("install task") {
            public void run() {
                runTask();
            }
        };
        task.start();
    }

    private void runTask() {
        Installer installer = action.getInstaller();
        try {
            int option = InstallerModeController.getMode();
            boolean uninstall = action instanceof UninstallProgressAction
                || (InstallerModeController.isUninstaller() && option != 1 && option != 3);
            if (uninstall) {
                // the uninstall runs the uninstall categories, as the console's uninstall progress does
                com.zerog.ia.installer.Uninstaller.getInstance().setUninstallPhaseReached(true);
                IAStatusLog.getInstance().setUninstallWasStarted(true);
                java.util.Vector categories = com.zerog.ia.installer.uninstall.UninstallCategoryFactory.categoriesOf(installer);
                for (int i = 0; categories != null && i < categories.size(); i++) {
                    try {
                        ((com.zerog.ia.installer.Installable) categories.elementAt(i)).install();
                    } catch (Exception e) {
                        FlexeraLog.logErrorWithTrace("The uninstall of a category failed", e);
                    }
                    addProgress(1.0F / categories.size());
                }
                boolean incomplete = com.zerog.ia.installer.Uninstaller.getInstance().getResultArray().length > 0;
                com.zerog.ia.installer.util.VariableFacade.getInstance().setVariable("UNINSTALL_SUCCESS", incomplete ? "INCOMPLETE" : "SUCCESS");
                setProgressComplete();
                AAMgr.getInstance().installProgressComplete();
            } else {
                // the installer's end event completes the panel (see the subclass's listeners)
                IAStatusLog.getInstance().setInstallWasStarted(true);
                installer.install();
            }
        } catch (Exception e) {
            FlexeraLog.logErrorWithTrace("The install failed", e);
            setProgressComplete();
            AAMgr.getInstance().installProgressComplete();
        }
    }

    /** Adds a fraction (0..1) of the whole install to the bar. */
    public synchronized void addProgress(float fraction) {
        percentDone = Math.min(1.0F, Math.max(0.0F, percentDone + fraction));
        final int value = Math.round(percentDone * 100.0F);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(value);
            }
        });
    }

    public synchronized float getPercentDone() {
        return percentDone;
    }

    public void setProgressComplete() {
        synchronized (this) {
            percentDone = 1.0F;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(100);
            }
        });
    }

    public void setStatusText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusLabel.setText(text == null || text.length() == 0 ? " " : text);
            }
        });
    }

    public void resetStatusText() {
        setStatusText(getInstallingTitle());
    }

    public void setProcessedElementName(final String name) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                elementLabel.setText(name == null || name.length() == 0 ? " " : name);
            }
        });
    }

    /**
     * Asks whether to cancel the install; the install's task thread waits while the question is
     * up. Confirming marks the cancellation, which the next progress event carries out.
     */
    public void showExitDialog() {
        synchronized (lock) {
            taskThreadSuspended = true;
        }
        try {
            int answer = JOptionPane.showConfirmDialog(AAMgr.getInstance().getAAFrame(), IAResourceBundle.getValue("ExitDialog.Exit"),
                    IAResourceBundle.getValue("ExitDialog.ExitOption"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
                cancellationRequested = true;
                AAMgr.getInstance().setExitButtonEnabled(false);
            }
        } finally {
            synchronized (lock) {
                taskThreadSuspended = false;
                lock.notifyAll();
            }
        }
    }

    /** Carries out a confirmed cancel once: the subclass undoes what it can, then the installer ends as cancelled. */
    public void handleCancelRequest() {
        synchronized (this) {
            if (cancelHandled) {
                return;
            }
            cancelHandled = true;
        }
        setStatusText(IAResourceBundle.getValue(getCancellingTitleKey()));
        handleCancellation();
        IAStatusLog.getInstance().setInstallWasCancelled(true);
        action.getInstaller().exit(1);
    }

    /**
     * The title of the phase, its variables resolved: for the uninstall progress the uninstall's
     * own (as the console's uninstall progress shows it), else the subclass's.
     */
    private String getInstallingTitle() {
        String key = action instanceof UninstallProgressAction ? "UninstallProgressUI.uninstallingStr" : getInstallingTitleKey();
        return com.zerog.ia.installer.util.VariableFacade.getInstance().substitute(IAResourceBundle.getValue(key));
    }
}
