package unnamed;

import java.awt.Frame;

import com.zerog.util.ZGUtil;

/**
 * Puts the designer's menus in place for the platform: on Mac OS X the menu bar goes to the
 * screen's menu bar (where the menus show without their icons); elsewhere the menus keep the
 * icons they were given.
 */
public class MenuIcons {

    public static void install(Frame frame) {
        if (ZGUtil.MACOSX) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
    }
}
