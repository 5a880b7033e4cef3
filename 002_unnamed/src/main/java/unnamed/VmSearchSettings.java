package unnamed;

import com.zerog.util.ZGUtil;

/**
 * Whether the installer looks for installed Java VMs: not when it runs as pure Java (without its
 * native launcher), since then it uses the VM it runs in and no search is made.
 */
public class VmSearchSettings {
    public static boolean isSearchDisabled() {
        return ZGUtil.RUNNING_PURE;
    }
}
