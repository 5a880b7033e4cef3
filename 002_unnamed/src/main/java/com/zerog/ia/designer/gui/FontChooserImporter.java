package com.zerog.ia.designer.gui;

import java.awt.GraphicsEnvironment;
import java.io.File;

/**
 * Tells the fonts a project imported (shipped with the installer as runtimefonts/NAME.ttf and kept
 * by the designer in IA_FONT_DIR) from the fonts every Java runtime has.
 */
public class FontChooserImporter {
    /** Where the designer keeps imported font files, NAME.ttf. */
    public static final String IA_FONT_DIR = System.getProperty("user.dir") + File.separator + "fonts";

    private static final String[] LOGICAL_FONTS = { "Dialog", "DialogInput", "SansSerif", "Serif", "Monospaced", "Default" };

    /**
     * True for no font, a logical font of Java, or a font family this machine has; false for an
     * imported font that has to be loaded from its file.
     */
    public static boolean isDefaultFontSelected(String fontName) {
        if (fontName == null || fontName.trim().length() == 0) {
            return true;
        }
        String name = fontName.trim();
        for (int i = 0; i < LOGICAL_FONTS.length; i++) {
            if (LOGICAL_FONTS[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        try {
            String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            for (int i = 0; i < families.length; i++) {
                if (families[i].equalsIgnoreCase(name)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            // no font configuration (headless without fonts): only the logical fonts count
        }
        return false;
    }
}
