package com.zerog.ia.designer.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import unnamed.BuildProgress;

/**
 * The build's status dialog: a major progress bar (one step per build step), an optional minor
 * progress bar (one step per piece built), their labels, an optional details text area and a
 * Cancel button the builder turns into OK when the build ends. The builder shows it by running it
 * on a thread of its own.
 */
public class DialogBuildStatus extends JDialog implements Runnable, BuildProgress {

    private final JLabel statusLbl = new JLabel(" ");
    private final JLabel minorStatusLbl = new JLabel(" ");
    private final JProgressBar majorBar = new JProgressBar();
    private final JProgressBar minorBar = new JProgressBar();
    private final JTextArea details = new JTextArea(8, 50);
    private final JPanel barPanel = new JPanel(new GridLayout(0, 1, 4, 4));
    private JButton cancelBttn;

    public DialogBuildStatus(Frame owner, String title, boolean modal, boolean showCancel, boolean showDetails,
            int steps, int minorSteps, boolean showMinorProgress) {
        // The build runs on the calling thread while the dialog shows, so it must not block it.
        super(owner, title, false);
        majorBar.setMaximum(Math.max(steps, 1));
        minorBar.setMaximum(Math.max(minorSteps, 1));
        barPanel.add(statusLbl);
        barPanel.add(majorBar);
        if (showMinorProgress) {
            barPanel.add(minorStatusLbl);
            barPanel.add(minorBar);
        }
        getContentPane().setLayout(new BorderLayout(6, 6));
        getContentPane().add(barPanel, BorderLayout.NORTH);
        if (showDetails) {
            details.setEditable(false);
            getContentPane().add(new JScrollPane(details), BorderLayout.CENTER);
        }
        if (showCancel) {
            cancelBttn = new JButton("Cancel");
            JPanel south = new JPanel();
            south.add(cancelBttn);
            getContentPane().add(south, BorderLayout.SOUTH);
        }
        pack();
        setLocationRelativeTo(owner);
    }

    /** Set once the builder hides the dialog; a build that fails at once may hide it before it shows. */
    private volatile boolean hidden;

    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!hidden) {
                    setVisible(true);
                }
            }
        });
    }

    @Override
    @Deprecated
    public void hide() {
        hidden = true;
        super.hide();
    }

    public JLabel getStatusLbl() {
        return statusLbl;
    }

    public JButton getCancelBttn() {
        return cancelBttn;
    }

    public void setStatusLabel(String s) {
        statusLbl.setText(s);
    }

    public void setMinorStatusLabel(String s) {
        minorStatusLbl.setText(s);
    }

    public void nextStep() {
        step(majorBar);
    }

    public void nextMinorStep() {
        step(minorBar);
    }

    /** One more piece is being built: the minor bar grows by a step and advances. */
    public void incrementTotalMinorProgress() {
        minorBar.setMaximum(minorBar.getMaximum() + 1);
        step(minorBar);
    }

    private static void step(JProgressBar bar) {
        if (bar.getValue() < bar.getMaximum()) {
            bar.setValue(bar.getValue() + 1);
        }
    }

    public void resetMinorProgressBarWithSameNumberOfSteps() {
        minorBar.setValue(0);
    }

    public void resetMajorProgressBarWithSameNumberOfSteps() {
        majorBar.setValue(0);
    }

    /** Fills the major bar: the build is over. */
    public void shootOut() {
        majorBar.setValue(majorBar.getMaximum());
    }

    /** Fills the minor bar: the configuration is over. */
    public void shootOutMinor() {
        minorBar.setValue(minorBar.getMaximum());
    }

    public void removeProgressBar() {
        barPanel.remove(majorBar);
        barPanel.remove(minorBar);
        barPanel.remove(minorStatusLbl);
        pack();
    }

    public void addText(String s) {
        details.append(s);
    }

    public void setStatusSuccessful() {
        statusLbl.setForeground(new Color(0, 128, 0));
    }

    public void setStatusUnsuccessful() {
        statusLbl.setForeground(Color.red);
    }

    /** A step failed: the status turns red. */
    public void showBuildFailure() {
        setStatusUnsuccessful();
    }
}
