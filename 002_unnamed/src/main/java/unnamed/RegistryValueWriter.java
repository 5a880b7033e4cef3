package unnamed;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.util.ZGUtil;

/**
 * Writes one value into the Windows registry for an install component. The data type is 0 for a
 * string and 1 for a number (given as hexadecimal text). Only Windows has a registry: elsewhere
 * writing fails with a RegistryException.
 */
public class RegistryValueWriter {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_NUMBER = 1;

    private final String key;
    private final String valueName;
    private final int dataType;
    private final String value;
    private final int accessFlags;
    private final boolean keepOnUninstall;

    public RegistryValueWriter(String key, String valueName, int dataType, String value, int accessFlags, boolean keepOnUninstall) {
        this.key = key;
        this.valueName = valueName;
        this.dataType = dataType;
        this.value = value;
        this.accessFlags = accessFlags;
        this.keepOnUninstall = keepOnUninstall;
    }

    public boolean getKeepOnUninstall() {
        return keepOnUninstall;
    }

    public void write(InstallComponent component) throws RegistryException {
        if (!ZGUtil.WIN32) {
            throw new RegistryException("no Windows registry on this system: " + key + "\\" + valueName);
        }
        Object data = dataType == TYPE_NUMBER ? (Object) Integer.valueOf((int) Long.parseLong(value, 16)) : value;
        DefaultRegistryHandler registry = DefaultRegistryHandler.getInstance();
        registry.createRegistryKey(key);
        if (!registry.setRegistryKeyValue(key, valueName, data)) {
            throw new RegistryException("cannot write " + key + "\\" + valueName);
        }
    }
}
