package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installable;

import java.util.Enumeration;

/**
 * A named group of actions that run in order, and are skipped together when the group's
 * rules fail.
 */
public class ActionGroup extends Action {
    private String groupName = "Action Group";

    public static String[] getSerializableProperties() {
        return new String[] {"groupName", "description"};
    }

    public String getGroupName() {
        return variableFacade.substitute(groupName);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getVisualNameSelf() {
        return getGroupName();
    }

    @Override
    public IAStatus installSelf() {
        return null;
    }

    @Override
    public void install() throws Exception {
        if (!checkRules()) {
            return;
        }
        Enumeration children = getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof Installable) {
                ((Installable)child).install();
            }
        }
    }
}
