package com.zerog.ia.designer.util;

/**
 * The preview of an installer's panels in the designer. A project without a theme of its own uses
 * the built-in theme of this name.
 */
public class InstallPanelsDialog {

    public static final String DEFAULT_THEME_NAME = "defaultTheme";
    public static String defaultThemeName = DEFAULT_THEME_NAME;

    /** The installer each theme's preview was built for; cleared (null) when another project is opened. */
    public static java.util.Map previewInstallers = new java.util.HashMap();
}
