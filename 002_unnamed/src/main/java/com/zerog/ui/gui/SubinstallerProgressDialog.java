package com.zerog.ui.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.zerog.ia.installer.events.MergeModuleProgressListener;

/**
 * The small window shown while a merge module installs in its own process: a text line and a
 * progress bar, indeterminate until the child reports a percentage.
 */
public class SubinstallerProgressDialog extends JDialog implements MergeModuleProgressListener {
    private final JLabel text = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar(0, 100);
    private int progressEventType;

    public SubinstallerProgressDialog(Frame owner, String productName, String title) {
        super(owner, productName == null ? title : productName, false);
        bar.setIndeterminate(true);
        getContentPane().setLayout(new BorderLayout(6, 6));
        ((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(text, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public void setProgressText(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.setText(message);
            }
        });
    }

    public void setDialogSize(Dimension size) {
        setSize(size);
        setLocationRelativeTo(getOwner());
    }

    public void setProgressEventType(int type) {
        progressEventType = type;
    }

    public void setPercentDone(final int percent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bar.setIndeterminate(false);
                bar.setValue(percent);
            }
        });
    }

    public void disconnected() {
    }
}
