package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;

/**
 * Sets one installer variable (name, $ delimiters optional) to a value when it runs.
 */
public class EditVariableTable extends GeneralAction {
    private String name = "";
    private Object value = "";

    public static String[] getSerializableProperties() {
        return new String[] {"name", "value"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Set Variable: " + (name == null || name.trim().length() == 0 ? NONE_YET : name);
    }

    @Override
    public IAStatus installSelf() {
        if (name == null || name.trim().length() == 0) {
            return new IAStatus(this, "No variable name", IAStatus.ERROR);
        }
        variableManager.setVariable(name.trim(), value);
        return new IAStatus(this, IAStatus.SUCCESS);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
