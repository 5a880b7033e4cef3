package com.zerog.ui.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The installer's standard modal dialog: an icon for the alert level, a title label, a message and
 * up to three buttons (default, cancel, other). getLastButtonPressed tells which one closed it.
 */
public class iStandardDialog extends JDialog implements ActionListener {
    public static final int NO_BUTTON = 0;
    public static final int DEFAULT_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;
    public static final int OTHER_BUTTON = 3;

    /** Alert levels: 0 stop/error, 1 warning, 2 information, 3 question. */
    private int alertLevel = 2;
    private int lastButtonPressed = NO_BUTTON;
    private final JLabel iconLabel = new JLabel();
    private final JLabel titleLabel = new JLabel();
    private final JTextArea messageArea = new JTextArea();
    private final JButton defaultButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton otherButton = new JButton("");
    private final Vector actionListeners = new Vector();

    public iStandardDialog(Frame owner, String title, String label, String message) {
        super(owner, title == null ? "" : title, true);
        buildLayout(label, message);
    }

    public iStandardDialog(Dialog owner, String title, String label, String message) {
        super(owner, title == null ? "" : title, true);
        buildLayout(label, message);
    }

    public iStandardDialog(String title, String label, String message) {
        this((Frame) null, title, label, message);
    }

    private void buildLayout(String label, String message) {
        titleLabel.setText(label == null ? "" : label);
        messageArea.setText(message == null ? "" : message);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setOpaque(false);
        messageArea.setColumns(40);
        messageArea.setRows(Math.min(12, Math.max(3, messageArea.getText().length() / 40 + 1)));
        JPanel text = new JPanel(new BorderLayout(0, 8));
        text.add(titleLabel, BorderLayout.NORTH);
        text.add(new JScrollPane(messageArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(otherButton);
        buttons.add(cancelButton);
        buttons.add(defaultButton);
        otherButton.setVisible(false);
        cancelButton.setVisible(false);
        defaultButton.addActionListener(this);
        cancelButton.addActionListener(this);
        otherButton.addActionListener(this);
        JPanel content = new JPanel(new BorderLayout(12, 12));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(iconLabel, BorderLayout.WEST);
        content.add(text, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(defaultButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setAlertLevel(alertLevel);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public void setAlertLevel(int level) {
        alertLevel = level;
        String key;
        switch (level) {
        case 0: key = "OptionPane.errorIcon"; break;
        case 1: key = "OptionPane.warningIcon"; break;
        case 3: key = "OptionPane.questionIcon"; break;
        default: key = "OptionPane.informationIcon"; break;
        }
        iconLabel.setIcon(UIManager.getIcon(key));
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public void setDefaultButtonLabel(String text) {
        defaultButton.setText(text);
        pack();
    }

    public void setCancelButtonLabel(String text) {
        cancelButton.setText(text);
        pack();
    }

    public void setOtherButtonLabel(String text) {
        otherButton.setText(text);
        pack();
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisible(visible);
        pack();
    }

    public void setOtherButtonVisible(boolean visible) {
        otherButton.setVisible(visible);
        pack();
    }

    public void setMessage(String message) {
        messageArea.setText(message);
    }

    public void setLabel(String label) {
        titleLabel.setText(label);
    }

    /** 1 default, 2 cancel, 3 other, 0 when the window was closed. */
    public int getLastButtonPressed() {
        return lastButtonPressed;
    }

    public void addActionListener(ActionListener l) {
        actionListeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.removeElement(l);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            lastButtonPressed = NO_BUTTON;
        }
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        lastButtonPressed = src == defaultButton ? DEFAULT_BUTTON : src == cancelButton ? CANCEL_BUTTON : OTHER_BUTTON;
        if (actionListeners.isEmpty()) {
            setVisible(false);
            dispose();
            return;
        }
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ((JButton) src).getText());
        for (int i = 0; i < actionListeners.size(); i++) {
            ((ActionListener) actionListeners.elementAt(i)).actionPerformed(event);
        }
        if (isVisible() && isModal()) {
            setVisible(false);
        }
    }
}
