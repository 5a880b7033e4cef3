package com.zerog.ia.designer.customizers;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.zerog.ia.installer.InstallPiece;

/** A task's list of the tags of the selected piece's project. */
public class TagsContainer extends JPanel {
    private final DefaultListModel model = new DefaultListModel();

    public TagsContainer() {
        super(new BorderLayout());
        add(new JScrollPane(new JList(model)), BorderLayout.CENTER);
    }

    public void setObject(Object object) {
        model.clear();
        if (object instanceof InstallPiece && ((InstallPiece) object).getInstaller() != null) {
            for (Enumeration e = ((InstallPiece) object).getInstaller().getTagsEnumeration(); e.hasMoreElements();) {
                model.addElement(e.nextElement());
            }
        }
    }
}
