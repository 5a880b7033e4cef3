package com.zerog.ia.designer.gui.zgbutton;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import unnamed.TaskButtonIcon;
import unnamed.TaskButtonStyle;

/**
 * A button of the designer that brings up a task card (its action command is its label). The
 * button of the task on show is active: it takes the active background colour.
 */
public class ZGTaskButton extends JButton {
    private Color activeBackground;
    private Color inactiveBackground;
    private boolean state;

    public ZGTaskButton(String label, ActionListener listener) {
        super(label);
        setFocusPainted(false);
        if (listener != null) {
            addActionListener(listener);
        }
    }

    public ZGTaskButton(String label, TaskButtonIcon icon, TaskButtonStyle style) {
        this(label, (ActionListener) null);
        if (icon != null) {
            icon.applyTo(this);
        }
        if (style != null) {
            style.applyTo(this);
        }
    }

    public void setActiveBackgroundColor(Color color) {
        activeBackground = color;
        updateBackground();
    }

    public void setInactiveBackgroundColor(Color color) {
        inactiveBackground = color;
        updateBackground();
    }

    /** Makes the button the active (shown) task's button, or not. */
    public void setState(boolean active) {
        state = active;
        updateBackground();
    }

    /** Whether the button sits in a row (the main task bar) rather than in a column. */
    public void setHorizontalTaskButton(boolean horizontal) {
        setHorizontalAlignment(horizontal ? CENTER : LEADING);
    }

    private void updateBackground() {
        Color c = state ? activeBackground : inactiveBackground;
        if (c != null) {
            setBackground(c);
        }
    }
}
