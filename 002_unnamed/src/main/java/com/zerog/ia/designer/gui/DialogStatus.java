package com.zerog.ia.designer.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/** A small window that tells the user a longer designer task is running (an endless progress bar). */
public class DialogStatus extends JDialog {

    private final JLabel messageLabel;

    public DialogStatus(Frame owner, String title, String message, boolean modal) {
        super(owner, title, modal);
        messageLabel = new JLabel(message);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setBorder(BorderFactory.createEmptyBorder(6, 12, 12, 12));
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(bar, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }
}
