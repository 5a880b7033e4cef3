package com.zerog.ia.designer.customizers;

import java.beans.Customizer;

import javax.swing.JPanel;

import com.zerog.ia.designer.AbstractActionsContainer;

/** The property panel (customizer) of an action, shown in its task's actions container. */
public abstract class ActionDashboard extends JPanel implements Customizer {
    private AbstractActionsContainer container;

    public void setContainer(AbstractActionsContainer container) {
        this.container = container;
    }

    public AbstractActionsContainer getContainer() {
        return container;
    }
}
