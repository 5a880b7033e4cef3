package com.zerog.ia.designer.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.ia.installer.util.AvailabilityType;

/**
 * The designer's "choose an action" dialog: the actions a task offers (classes or class names)
 * and the installed plug-ins. Add accepts the choice and tells the listeners.
 */
public class DialogAddDynamic extends JDialog {
    private final Vector actions;
    private final PlugInDetector detector;
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private ActionListener listeners;
    private boolean accepted;
    private String dynamic;
    private File lastSelectedPlugIn;
    private Object host;

    public DialogAddDynamic(Frame owner, String title, Vector actions, FileAction fileAction, Installer installer,
            AvailabilityType availability, PlugInDetector detector, boolean uninstall) {
        super(owner, title, false);
        this.actions = actions == null ? new Vector() : actions;
        this.detector = detector;
        JButton add = new JButton("Add");
        JButton close = new JButton("Close");
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                accept();
            }
        });
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(add);
        buttons.add(close);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 420);
        setLocationRelativeTo(owner);
        repopulate();
    }

    /** Lists the actions and plug-ins again. */
    public void repopulate() {
        model.clear();
        for (int i = 0; i < actions.size(); i++) {
            Object a = actions.elementAt(i);
            model.addElement(a instanceof Class ? ((Class) a).getName() : String.valueOf(a));
        }
        if (detector != null) {
            Vector plugIns = detector.detectPlugIns();
            for (int i = 0; i < plugIns.size(); i++) {
                model.addElement(plugIns.elementAt(i));
            }
        }
    }

    private void accept() {
        Object selected = list.getSelectedValue();
        accepted = selected != null;
        if (selected instanceof File) {
            lastSelectedPlugIn = (File) selected;
            dynamic = null;
        } else {
            dynamic = (String) selected;
        }
        if (accepted && listeners != null) {
            listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "add"));
        }
    }

    public void addActionListener(ActionListener listener) {
        listeners = java.awt.AWTEventMulticaster.add(listeners, listener);
    }

    public boolean getAccepted() {
        return accepted;
    }

    /** The class name of the action chosen last; null for a plug-in or no choice. */
    public String getDynamic() {
        return dynamic;
    }

    public File getLastSelectedPlugIn() {
        return lastSelectedPlugIn;
    }

    /** The piece new actions are added to. */
    public void setHost(InstallHost host) {
        this.host = host;
    }

    public void setHost(UninstallHost host) {
        this.host = host;
    }

    public void dismiss() {
        setVisible(false);
        dispose();
    }
}
