package unnamed;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.gui.DialogBuildStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.Vector;

/**
 * Runs one build of a project's configurations off the caller's thread. Each build step asks
 * isStopping between steps, and a failed step calls stopBuild, so the remaining steps are
 * skipped.
 */
public class BuildThread extends Thread {

    private final BuildListener listener;
    private final Object parentWindow;
    private final InstallerBuilder builder;
    private final Object dialog;
    private final Vector configurations;
    private final BuildConfiguration altConfiguration;

    private volatile boolean stopping = false;
    private volatile boolean cancelledByUser = false;
    private volatile boolean running = false;

    public BuildThread(BuildListener listener, Object parentWindow, InstallerBuilder builder, Object dialog,
            Vector configurations, BuildConfiguration altConfiguration) {
        super("BuildThread");
        this.listener = listener;
        this.parentWindow = parentWindow;
        this.builder = builder;
        this.dialog = dialog;
        this.configurations = configurations;
        this.altConfiguration = altConfiguration;
        // The status dialog's Cancel button stops this build.
        if (dialog instanceof DialogBuildStatus && ((DialogBuildStatus) dialog).getCancelBttn() != null) {
            ((DialogBuildStatus) dialog).getCancelBttn().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (running) {
                        cancelByUser();
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        running = true;
        try {
            // Builders are made by InstallerBuilder.getBuilder, and the one it makes runs builds.
            ((BuildInstallers) builder).runBuild(parentWindow, listener, dialog, this, configurations, altConfiguration);
        } finally {
            running = false;
        }
    }

    public void stopBuild() {
        stopping = true;
    }

    public boolean isStopping() {
        return stopping;
    }

    /**
     * The status dialog's Cancel button stops the build this way (the constructor connects it).
     */
    public void cancelByUser() {
        cancelledByUser = true;
        stopBuild();
    }

    public boolean wasCancelledByUser() {
        return cancelledByUser;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
