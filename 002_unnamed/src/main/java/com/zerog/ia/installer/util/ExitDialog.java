package com.zerog.ia.installer.util;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks whether to quit the installer. Confirming records the run as cancelled and ends it through
 * the installer with exit code 1.
 */
public class ExitDialog {
    public static final int CANCELLED_EXIT_CODE = 1;

    public void setVisible(boolean visible) {
        if (!visible) {
            return;
        }
        Component parent = AAMgr.getInstance().getAAFrame();
        int answer = JOptionPane.showConfirmDialog(parent, IAResourceBundle.getValue("ExitDialog.Exit"),
                IAResourceBundle.getValue("ExitDialog.ExitOption"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer == JOptionPane.YES_OPTION) {
            IAStatusLog.getInstance().setInstallWasCancelled(true);
            if (AAMgr.getInstance().getInstaller() != null) {
                AAMgr.getInstance().getInstaller().exit(CANCELLED_EXIT_CODE);
            } else {
                System.exit(CANCELLED_EXIT_CODE);
            }
        }
    }
}
