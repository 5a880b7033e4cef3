package unnamed;

import java.util.Hashtable;

/**
 * The platform names a build optimised for one platform answers the rules with (the condition
 * choices the pieces are zipped by): e.g. a Windows build gives "Windows" and "Win32".
 */
public class PlatformProperties {

    public static Hashtable getProperties(int platform, String osString) {
        Hashtable props = new Hashtable();
        switch (platform) {
        case 6:
            put(props, new String[] {"Windows", "Win32"});
            break;
        case 10:
            put(props, new String[] {"Linux", "LINUX", "Unix"});
            break;
        case 4:
            put(props, new String[] {"Solaris", "SunOS", "Sun OS", "Unix"});
            break;
        case 7:
            put(props, new String[] {"Unix"});
            if (osString != null) {
                props.put(osString, osString);
            }
            break;
        case 9:
            put(props, new String[] {"HP-UX", "HP/UX", "Unix"});
            break;
        case 11:
            put(props, new String[] {"AIX", "Aix", "Unix"});
            break;
        case 27:
            put(props, new String[] {"OS400", "OS/400"});
            break;
        case 14:
            put(props, new String[] {"Mac OS", "MacOS"});
            break;
        case 20:
            put(props, new String[] {"Mac OS X", "MacOSX"});
            break;
        default:
            return null;
        }
        return props;
    }

    private static void put(Hashtable props, String[] names) {
        for (int i = 0; i < names.length; i++) {
            props.put(names[i], names[i]);
        }
    }
}
