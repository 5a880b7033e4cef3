package com.zerog.ia.designer.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The designer's colours and fonts. The light theme is the one built in (DESIGNER_THEME_BLACK is
 * false); NEW_COLOR_SCHEME names the scheme: 1 light, 2 dark, 3 follows the system.
 */
public class DesignerColorPalette {

    public static boolean DESIGNER_THEME_BLACK = false;
    public static int NEW_COLOR_SCHEME = 1;

    public static final String DESIGNER_DEFAULT_FONT_NAME = "Dialog";
    public static final Font DESIGNER_DEFAULT_FONT = new Font(DESIGNER_DEFAULT_FONT_NAME, Font.PLAIN, 12);
    public static final Font DESIGNER_DEFAULT_BOLD_FONT = new Font(DESIGNER_DEFAULT_FONT_NAME, Font.BOLD, 12);

    public static final Color DESIGNER_COMPONENT_ACTIVE_BGCOLOR = Color.white;
    public static final Color DESIGNER_COMPONENT_ACTIVE_TEXT_COLOR = Color.black;
    public static final Color DESIGNER_COMPONENT_INACTIVE_BGCOLOR = new Color(0xEE, 0xEE, 0xEE);
    public static final Color DESIGNER_COMPONENT_INACTIVE_TEXT_COLOR = Color.gray;

    public static boolean isDesignerThemeBlackAndNotPreview() {
        return DESIGNER_THEME_BLACK;
    }

    public static boolean isSystemAdaptiveColorScheme() {
        return NEW_COLOR_SCHEME == 3;
    }

    public static Color getDesignerColorOne() {
        return new Color(0x33, 0x66, 0x99);
    }

    public static Color getDesignerColorTwo() {
        return new Color(0x66, 0x99, 0xCC);
    }

    public static Color getDesignerColorThree() {
        return new Color(0xDD, 0xE6, 0xF0);
    }

    public static Color getDesignerColorFour() {
        return new Color(0xF4, 0xF7, 0xFA);
    }

    public static Color getDarkTheme_One_Dark() {
        return new Color(0x2B, 0x2B, 0x2B);
    }

    public static Color getHeaderOneFGColor() {
        return getDesignerColorOne();
    }

    public static Font getHeaderOneFont() {
        return DESIGNER_DEFAULT_FONT.deriveFont(Font.BOLD, 16f);
    }

    public static Font getHeaderTwoFont() {
        return DESIGNER_DEFAULT_FONT.deriveFont(Font.BOLD, 14f);
    }

    public static Font getSectionFont() {
        return DESIGNER_DEFAULT_BOLD_FONT;
    }

    public static Border getSectionBorder() {
        return BorderFactory.createLineBorder(getDesignerColorTwo());
    }

    public static Color getInLineHelpBGColor() {
        return getDesignerColorFour();
    }

    public static Color getPropertySheetBGColor() {
        Color c = UIManager.getColor("Panel.background");
        return c != null ? c : Color.white;
    }

    public static Color getTreeHeaderBGColor() {
        return getDesignerColorThree();
    }
}
