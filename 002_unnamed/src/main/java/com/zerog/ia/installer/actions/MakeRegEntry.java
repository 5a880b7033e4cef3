package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.util.ZGUtil;

import unnamed.RegistryException;
import unnamed.RegistryValueWriter;

/**
 * Sets a value in the Windows registry (a key, a value name, the value and its data type: 0
 * string, 1 number given in hexadecimal). The registry exists only on Windows; elsewhere the
 * action does nothing.
 */
public class MakeRegEntry extends Action {
    private String key;
    private String valueName;
    private String value;
    private int dataType = RegistryValueWriter.TYPE_STRING;

    public static String[] getSerializableProperties() {
        return new String[] {"key", "valueName", "value", "dataType", "ruleExpression"};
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String getVisualNameSelf() {
        return "Set Windows Registry Value: " + key + "\\" + valueName;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESS);
        if (!ZGUtil.WIN32) {
            return status;
        }
        try {
            new RegistryValueWriter(variableFacade.substitute(key), variableFacade.substitute(valueName), dataType,
                variableFacade.substitute(value), 0, false).write(getInstallComponent());
        } catch (RegistryException e) {
            status.appendStatus(e.getMessage(), IAStatus.ERROR);
        }
        return status;
    }
}
