package com.zerog.ia.installer.util;

import java.awt.Color;

import unnamed.LafColors;

/**
 * How an area of the wizard frame (the panels, the install steps) gets its background: the
 * look and feel's colour, or a colour of the project (behavior 3; projects of older versions saved
 * it as 4). Saved with the project.
 */
public class BackgroundColorSettings {
    public static final int SYSTEM_COLOR = 1;
    public static final int CUSTOM_COLOR = 3;

    private int behavior = SYSTEM_COLOR;
    private int colorRGB = 0xFFFFFFFF;

    public int getBehavior() {
        return behavior;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public int getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(int colorRGB) {
        this.colorRGB = colorRGB;
    }

    /** The colour the installer paints with. */
    public Color getRuntimeColor() {
        if (behavior == CUSTOM_COLOR || behavior == 4) {
            return new Color(colorRGB, true);
        }
        return LafColors.getDefaultBackground();
    }
}
