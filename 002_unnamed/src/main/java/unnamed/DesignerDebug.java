package unnamed;

import com.zerog.util.ZGUtil;

/** Whether the designer traces what its dialogs do: on when the product runs with debug output. */
public class DesignerDebug {

    public static boolean isEnabled() {
        return ZGUtil.debug;
    }
}
