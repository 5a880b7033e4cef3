package com.zerog.ia.installer;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

import com.zerog.util.IAResourceBundle;

import unnamed.UninstallRecorder;

/**
 * The graphical rollback of a failed install: a small window with a progress bar while what the
 * install had created is removed, newest first.
 */
public class InstallRollbackProgressUI {
    private JWindow window;
    private JProgressBar bar;

    public void setup() {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return;
        }
        window = new JWindow();
        bar = new JProgressBar(0, 100);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(new JLabel(IAResourceBundle.getValue("Installer.rollback.console.title")), BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        window.setContentPane(content);
        window.pack();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    public void executeRollback(Installer installer) {
        Uninstaller uninstaller = Uninstaller.getInstance();
        uninstaller.setUninstallPhaseReached(true);
        Vector records = UninstallRecorder.getInstance().getRecords();
        UninstallRecorder.getInstance().rollback(false);
        for (int i = 0; i < records.size(); i++) {
            UninstallRecorder.Record record = (UninstallRecorder.Record) records.elementAt(i);
            if (record.isRollbackOnError() && record.getPath() != null && new java.io.File(record.getPath()).exists()) {
                uninstaller.addUnremovablePath(record.getPath());
            }
        }
        if (bar != null) {
            bar.setValue(100);
        }
        if (window != null) {
            window.setVisible(false);
            window.dispose();
        }
    }
}
