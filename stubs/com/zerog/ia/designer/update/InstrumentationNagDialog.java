/*
 * Stand-in for the designer's usage-data (instrumentation) prompt: no usage data is collected by
 * this program, so there is nothing to ask and the dialog is never due.
 */
package com.zerog.ia.designer.update;

import java.awt.Frame;

import javax.swing.JDialog;

public class InstrumentationNagDialog extends JDialog {

    public InstrumentationNagDialog(Frame owner) {
        super(owner, true);
    }

    public static boolean shouldShowDialog() {
        return false;
    }
}
