package com.zerog.ia.designer.customizers;

import java.awt.Frame;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import com.zerog.ia.installer.Installer;

/**
 * The designer's window of project searches; its Tags tab lists the tags of the open project.
 */
public class SearchResultsWindow extends JFrame {
    private Installer installer;
    private final DefaultListModel tagsModel = new DefaultListModel();

    public SearchResultsWindow(Frame owner, Installer installer) {
        super("Search Results");
        this.installer = installer;
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Tags", new JScrollPane(new JList(tagsModel)));
        getContentPane().add(tabs);
        setSize(400, 300);
        setLocationRelativeTo(owner);
        refreshTagsTab();
    }

    /** The project the window searches. */
    public void setInst(Installer installer) {
        this.installer = installer;
    }

    /** Lists the project's tags again. */
    public void refreshTagsTab() {
        tagsModel.clear();
        if (installer != null && installer.getTags() != null) {
            for (Enumeration e = installer.getTags().elements(); e.hasMoreElements();) {
                tagsModel.addElement(e.nextElement());
            }
        }
    }
}
