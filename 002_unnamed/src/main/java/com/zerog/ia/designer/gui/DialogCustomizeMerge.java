package com.zerog.ia.designer.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Asks which parts of a project are merged into the open one (its install tree, pre-install and
 * post-install actions, tags) and whether its features are merged flat into the project or kept
 * under a feature of their own.
 */
public class DialogCustomizeMerge extends JDialog {
    private final JCheckBox install = new JCheckBox("Install tree (features, components and files)", true);
    private final JCheckBox preInstall = new JCheckBox("Pre-install actions", true);
    private final JCheckBox postInstall = new JCheckBox("Post-install actions", true);
    private final JCheckBox tags = new JCheckBox("Tags", true);
    private final JCheckBox flat = new JCheckBox("Merge features flat into this project", false);
    private boolean wasCancelled = true;

    public DialogCustomizeMerge(Frame parent) {
        super(parent, "Merge Project", true);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        options.add(install);
        options.add(preInstall);
        options.add(postInstall);
        options.add(tags);
        options.add(flat);
        JButton ok = new JButton("Merge");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> close(false));
        cancel.addActionListener(e -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancel);
        buttons.add(ok);
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
    }

    private void close(boolean cancelled) {
        wasCancelled = cancelled;
        setVisible(false);
        dispose();
    }

    /** True unless the user chose Merge (closing the window cancels). */
    public boolean getWasCancelled() {
        return wasCancelled;
    }

    public boolean getIncludesInstall() {
        return install.isSelected();
    }

    public boolean getIncludesPreInstall() {
        return preInstall.isSelected();
    }

    public boolean getIncludesPostInstall() {
        return postInstall.isSelected();
    }

    public boolean getIncludesTags() {
        return tags.isSelected();
    }

    public boolean getIsMergeFlat() {
        return flat.isSelected();
    }
}
