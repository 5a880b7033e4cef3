package com.zerog.ia.designer;

import java.awt.Color;

/** The look of the designer's property panels (dashboards). */
public class Dashboard {
    public static final Color BACKGROUND = Color.white;
}
