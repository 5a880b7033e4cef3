package unnamed;

import com.zerog.util.ZGUtil;

/**
 * Whether the Windows icon cache is rebuilt after file associations change. Only Windows has
 * that cache.
 */
public class IconCachePolicy {
    public static boolean isClearingEnabled() {
        return ZGUtil.WIN32;
    }
}
