package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.util.ZGUtil;

import unnamed.DefaultRegistryHandler;

/**
 * Reads a value of the Windows registry into an installer variable. Elsewhere there is no
 * registry: every value reads as absent (null) and the variable is left unset.
 */
public class GetRegEntry extends Action {
    private String key = "";
    private String valueName = "";
    private String variableName = "";

    public static String[] getSerializableProperties() {
        return new String[] {"key", "valueName", "variableName"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Get Windows Registry Entry";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /** The value as text, or null when it (or the registry) does not exist. */
    public String getRegValue(String keyPath, String name) {
        if (!ZGUtil.WIN32) {
            return null;
        }
        Object value = DefaultRegistryHandler.getInstance().getRegistryKeyValue(keyPath, name);
        return value == null ? null : value.toString();
    }

    @Override
    public IAStatus installSelf() {
        String value = getRegValue(variableManager.substitute(key), variableManager.substitute(valueName));
        if (value != null && variableName != null && variableName.length() > 0) {
            variableManager.setVariable(variableName, value);
        }
        return new IAStatus(this, IAStatus.SUCCESS);
    }
}
