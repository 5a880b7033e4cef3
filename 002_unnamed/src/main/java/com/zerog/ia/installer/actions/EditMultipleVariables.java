package com.zerog.ia.installer.actions;

import java.util.Enumeration;
import java.util.Vector;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.EditMultipleVariablePropertyData;

/**
 * Sets several installer variables when it runs, in the order of its property list
 * (EditMultipleVariablePropertyData entries).
 */
public class EditMultipleVariables extends GeneralAction {
    private Vector propertyList = new Vector();

    public static String[] getSerializableProperties() {
        return new String[] {"propertyList"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Set Multiple Variables";
    }

    @Override
    public IAStatus installSelf() {
        for (Enumeration e = propertyList.elements(); e.hasMoreElements();) {
            Object entry = e.nextElement();
            if (entry instanceof EditMultipleVariablePropertyData) {
                EditMultipleVariablePropertyData data = (EditMultipleVariablePropertyData) entry;
                if (data.getPropertyName() != null && data.getPropertyName().trim().length() > 0) {
                    variableManager.setVariable(data.getPropertyName().trim(), data.getPropertyValue());
                }
            }
        }
        return new IAStatus(this, IAStatus.SUCCESS);
    }

    public Vector getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(Vector propertyList) {
        this.propertyList = propertyList == null ? new Vector() : propertyList;
    }
}
