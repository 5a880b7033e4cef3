package com.zerog.ia.designer.gui;

import javax.swing.JOptionPane;

/**
 * Tells the designer's user that a project was saved by a version too old to open (before
 * 2.5.5); setShowMe(true) shows the message, setShowMe(false) records that none is needed.
 */
public class DialogIACompatability {

    private static boolean showMe;

    public static void setShowMe(boolean show) {
        showMe = show;
        if (show) {
            JOptionPane.showMessageDialog(null,
                    "The version of your project is incompatible with this version of the designer.\n"
                    + "Please open and save your project in a version later than 2.5.5.",
                    "Incompatible project", JOptionPane.WARNING_MESSAGE);
        }
    }

    public static boolean isShowMe() {
        return showMe;
    }
}
