package com.zerog.ia.designer.customizers;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.zerog.ia.installer.InstallPiece;

/** The property panel of a piece the designer does not let the user edit: its name only. */
public class AReadOnly extends JPanel {
    private final JLabel label = new JLabel();

    public AReadOnly() {
        super(new BorderLayout());
        add(label, BorderLayout.NORTH);
    }

    public void setObject(Object object) {
        label.setText(object instanceof InstallPiece ? ((InstallPiece) object).getVisualNameSelf() + " (read only)" : "");
    }
}
