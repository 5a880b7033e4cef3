package com.zerog.ia.installer.util;

/** How the install wizard's frame looks; saved with the project. */
public class InstallFrameConfigurator {
    private boolean allowTransparentInstallerFrameUI;

    /** Whether the wizard's frame may be drawn transparent (frameless, shaped windows). */
    public boolean getAllowTransparentInstallerFrameUI() {
        return allowTransparentInstallerFrameUI;
    }

    public void setAllowTransparentInstallerFrameUI(boolean allowTransparentInstallerFrameUI) {
        this.allowTransparentInstallerFrameUI = allowTransparentInstallerFrameUI;
    }

    // The font of the wizard's text: family name, style (java.awt.Font), point size and colour.
    private String fontName = "Dialog";
    private int fontStyle = 0;
    private int fontSize = 12;
    private int fontColorRGB = 0xFF000000;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontColorRGB() {
        return fontColorRGB;
    }

    public void setFontColorRGB(int fontColorRGB) {
        this.fontColorRGB = fontColorRGB;
    }

    // The theme of the install frame: decoration type (0 none, 1 image panel, 2 installer steps with
    // label icons), frameless window, and the images and fonts it uses. Image folders are kept with
    // their access path, as the project stores them.
    public static final String defaultImagePath = "com/zerog/ia/installer/images/";
    public static final String defaultCurrentLabelIconName = "currentLabelIcon.png";
    public static final String defaultPreviousLabelIconName = "previousLabelIcon.png";
    public static final String defaultFutureLabelIconName = "futureLabelIcon.png";

    private int decorationType = 1;
    private boolean displayFramelessWindow = false;
    private boolean useBackgroundImage = false;
    private boolean useLabelBackgroundImage = false;
    private boolean fitBackgroundImageHorizontally = false;
    private boolean fitBackgroundImageVertically = false;
    private boolean useSystemFontColorRGB = true;
    private String titleTextFontName = "Dialog";
    private String chooseCurrentFontName = "Dialog";
    private String choosePreviousFontName = "Dialog";
    private String chooseFutureFontName = "Dialog";
    private String rawBackgroundImagePath = defaultImagePath;
    private String backgroundImageName = "BackgroundNew.jpg";
    private String rawMinimizeBttnImagePath = defaultImagePath;
    private String minimizeBttnImageName = "framelessMinimize.png";
    private String rawCloseBttnImagePath = defaultImagePath;
    private String closeBttnImageName = "framelessClose.png";
    private String rawLabelBackgroundImagePath = defaultImagePath;
    private String labelBackgroundImageName = "labelBackground.png";
    private String rawCurrentLabelIconPath = defaultImagePath;
    private String currentLabelIconName = defaultCurrentLabelIconName;
    private String rawPreviousLabelIconPath = defaultImagePath;
    private String previousLabelIconName = defaultPreviousLabelIconName;
    private String rawFutureLabelIconPath = defaultImagePath;
    private String futureLabelIconName = defaultFutureLabelIconName;

    public int getDecorationType() {
        return decorationType;
    }

    public void setDecorationType(int decorationType) {
        this.decorationType = decorationType;
    }

    public boolean isDisplayFramelessWindow() {
        return displayFramelessWindow;
    }

    public void setDisplayFramelessWindow(boolean displayFramelessWindow) {
        this.displayFramelessWindow = displayFramelessWindow;
    }

    public boolean getUseBackgroundImage() {
        return useBackgroundImage;
    }

    public void setUseBackgroundImage(boolean useBackgroundImage) {
        this.useBackgroundImage = useBackgroundImage;
    }

    public boolean getUseLabelBackgroundImage() {
        return useLabelBackgroundImage;
    }

    public void setUseLabelBackgroundImage(boolean useLabelBackgroundImage) {
        this.useLabelBackgroundImage = useLabelBackgroundImage;
    }

    public boolean getFitBackgroundImageHorizontally() {
        return fitBackgroundImageHorizontally;
    }

    public void setFitBackgroundImageHorizontally(boolean fit) {
        this.fitBackgroundImageHorizontally = fit;
    }

    public boolean getFitBackgroundImageVertically() {
        return fitBackgroundImageVertically;
    }

    public void setFitBackgroundImageVertically(boolean fit) {
        this.fitBackgroundImageVertically = fit;
    }

    public boolean getUseSystemFontColorRGB() {
        return useSystemFontColorRGB;
    }

    public void setUseSystemFontColorRGB(boolean useSystemFontColorRGB) {
        this.useSystemFontColorRGB = useSystemFontColorRGB;
    }

    public String getTitleTextFontName() {
        return titleTextFontName;
    }

    public void setTitleTextFontName(String name) {
        this.titleTextFontName = name;
    }

    public String getChooseCurrentFontName() {
        return chooseCurrentFontName;
    }

    public void setChooseCurrentFontName(String name) {
        this.chooseCurrentFontName = name;
    }

    public String getChoosePreviousFontName() {
        return choosePreviousFontName;
    }

    public void setChoosePreviousFontName(String name) {
        this.choosePreviousFontName = name;
    }

    public String getChooseFutureFontName() {
        return chooseFutureFontName;
    }

    public void setChooseFutureFontName(String name) {
        this.chooseFutureFontName = name;
    }

    public String getRawBackgroundImagePath() {
        return rawBackgroundImagePath;
    }

    public String getBackgroundImagePath() {
        return ZGPathManager.getInstance().restorePath(rawBackgroundImagePath);
    }

    public void setBackgroundImagePath(String path) {
        this.rawBackgroundImagePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public void setBackgroundImageName(String name) {
        this.backgroundImageName = name;
    }

    public String getRawMinimizeBttnImagePath() {
        return rawMinimizeBttnImagePath;
    }

    public String getMinimizeBttnImagePath() {
        return ZGPathManager.getInstance().restorePath(rawMinimizeBttnImagePath);
    }

    public void setMinimizeBttnImagePath(String path) {
        this.rawMinimizeBttnImagePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getMinimizeBttnImageName() {
        return minimizeBttnImageName;
    }

    public void setMinimizeBttnImageName(String name) {
        this.minimizeBttnImageName = name;
    }

    public String getRawCloseBttnImagePath() {
        return rawCloseBttnImagePath;
    }

    public String getCloseBttnImagePath() {
        return ZGPathManager.getInstance().restorePath(rawCloseBttnImagePath);
    }

    public void setCloseBttnImagePath(String path) {
        this.rawCloseBttnImagePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getCloseBttnImageName() {
        return closeBttnImageName;
    }

    public void setCloseBttnImageName(String name) {
        this.closeBttnImageName = name;
    }

    public String getRawLabelBackgroundImagePath() {
        return rawLabelBackgroundImagePath;
    }

    public String getLabelBackgroundImagePath() {
        return ZGPathManager.getInstance().restorePath(rawLabelBackgroundImagePath);
    }

    public void setLabelBackgroundImagePath(String path) {
        this.rawLabelBackgroundImagePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getLabelBackgroundImageName() {
        return labelBackgroundImageName;
    }

    public void setLabelBackgroundImageName(String name) {
        this.labelBackgroundImageName = name;
    }

    public String getRawCurrentLabelIconPath() {
        return rawCurrentLabelIconPath;
    }

    public String getCurrentLabelIconPath() {
        return ZGPathManager.getInstance().restorePath(rawCurrentLabelIconPath);
    }

    public void setCurrentLabelIconPath(String path) {
        this.rawCurrentLabelIconPath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getCurrentLabelIconName() {
        return currentLabelIconName;
    }

    public void setCurrentLabelIconName(String name) {
        this.currentLabelIconName = name;
    }

    public String getRawPreviousLabelIconPath() {
        return rawPreviousLabelIconPath;
    }

    public String getPreviousLabelIconPath() {
        return ZGPathManager.getInstance().restorePath(rawPreviousLabelIconPath);
    }

    public void setPreviousLabelIconPath(String path) {
        this.rawPreviousLabelIconPath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getPreviousLabelIconName() {
        return previousLabelIconName;
    }

    public void setPreviousLabelIconName(String name) {
        this.previousLabelIconName = name;
    }

    public String getRawFutureLabelIconPath() {
        return rawFutureLabelIconPath;
    }

    public String getFutureLabelIconPath() {
        return ZGPathManager.getInstance().restorePath(rawFutureLabelIconPath);
    }

    public void setFutureLabelIconPath(String path) {
        this.rawFutureLabelIconPath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getFutureLabelIconName() {
        return futureLabelIconName;
    }

    public void setFutureLabelIconName(String name) {
        this.futureLabelIconName = name;
    }

    /** The minimize button image name, under the name the frame code spells it. */
    public String getMinimzeBttnImageName() {
        return getMinimizeBttnImageName();
    }

    // The resource manager sets the frameless buttons' images through these property names.
    public void setDefaultMinimizeBttnImagePath(String path) {
        setMinimizeBttnImagePath(path);
    }

    public void setDefaultMinimizeBttnImageName(String name) {
        setMinimizeBttnImageName(name);
    }

    public void setDefaultCloseBttnImagePath(String path) {
        setCloseBttnImagePath(path);
    }

    public void setDefaultCloseBttnImageName(String name) {
        setCloseBttnImageName(name);
    }

    // The size of the wizard's frame and the background of its panels.
    private int installFrameWidth = 600;
    private int installFrameHeight = 400;
    private int installPanelBackgroundColorRGB = 0xFFFFFFFF;

    public int getInstallFrameWidth() {
        return installFrameWidth;
    }

    public void setInstallFrameWidth(int installFrameWidth) {
        this.installFrameWidth = installFrameWidth;
    }

    public int getInstallFrameHeight() {
        return installFrameHeight;
    }

    public void setInstallFrameHeight(int installFrameHeight) {
        this.installFrameHeight = installFrameHeight;
    }

    public java.awt.Color getInstallPanelBackgroundColor() {
        return new java.awt.Color(installPanelBackgroundColorRGB, true);
    }

    public int getInstallPanelBackgroundColorRGB() {
        return installPanelBackgroundColorRGB;
    }

    public void setInstallPanelBackgroundColorRGB(int rgb) {
        installPanelBackgroundColorRGB = rgb;
    }

    // The wizard frame's title, step labels and decorations.
    private int titleTextFontStyle = java.awt.Font.BOLD;
    private int titleTextFontSize = 14;
    private int titleTextColorRGB = 0xFF000000;
    private int chooseCurrentFontStyle = java.awt.Font.BOLD;
    private int chooseCurrentFontSize = 12;
    private int chooseCurrentFontColorIntValue = 0xFF000000;
    private int choosePreviousFontStyle = java.awt.Font.PLAIN;
    private int choosePreviousFontSize = 12;
    private int choosePreviousFontColorIntValue = 0xFF808080;
    private int chooseFutureFontStyle = java.awt.Font.PLAIN;
    private int chooseFutureFontSize = 12;
    private int chooseFutureFontColorIntValue = 0xFF000000;
    private boolean showInstallerStepLabels = true;
    private int installerStepTopOffSetValue = 0;
    private boolean installerStepsScaleHeight = false;
    private boolean allowVerticalScroll = false;
    private boolean allowLabelTextToWrap = true;
    private boolean bevelDecoration = true;
    private boolean zerogBannerUI = false;
    private boolean useSystemBackgroundColorForInstallLabels = false;
    private boolean panelBorder = true;
    private String mirrorBidiImage = "1";
    private boolean enablePathSubst = false;

    public int getTitleTextFontStyle() {
        return titleTextFontStyle;
    }

    public void setTitleTextFontStyle(int titleTextFontStyle) {
        this.titleTextFontStyle = titleTextFontStyle;
    }

    public int getTitleTextFontSize() {
        return titleTextFontSize;
    }

    public void setTitleTextFontSize(int titleTextFontSize) {
        this.titleTextFontSize = titleTextFontSize;
    }

    public int getTitleTextColorRGB() {
        return titleTextColorRGB;
    }

    public void setTitleTextColorRGB(int titleTextColorRGB) {
        this.titleTextColorRGB = titleTextColorRGB;
    }

    public int getChooseCurrentFontStyle() {
        return chooseCurrentFontStyle;
    }

    public void setChooseCurrentFontStyle(int chooseCurrentFontStyle) {
        this.chooseCurrentFontStyle = chooseCurrentFontStyle;
    }

    public int getChooseCurrentFontSize() {
        return chooseCurrentFontSize;
    }

    public void setChooseCurrentFontSize(int chooseCurrentFontSize) {
        this.chooseCurrentFontSize = chooseCurrentFontSize;
    }

    public int getChooseCurrentFontColorIntValue() {
        return chooseCurrentFontColorIntValue;
    }

    public void setChooseCurrentFontColorIntValue(int chooseCurrentFontColorIntValue) {
        this.chooseCurrentFontColorIntValue = chooseCurrentFontColorIntValue;
    }

    public int getChoosePreviousFontStyle() {
        return choosePreviousFontStyle;
    }

    public void setChoosePreviousFontStyle(int choosePreviousFontStyle) {
        this.choosePreviousFontStyle = choosePreviousFontStyle;
    }

    public int getChoosePreviousFontSize() {
        return choosePreviousFontSize;
    }

    public void setChoosePreviousFontSize(int choosePreviousFontSize) {
        this.choosePreviousFontSize = choosePreviousFontSize;
    }

    public int getChoosePreviousFontColorIntValue() {
        return choosePreviousFontColorIntValue;
    }

    public void setChoosePreviousFontColorIntValue(int choosePreviousFontColorIntValue) {
        this.choosePreviousFontColorIntValue = choosePreviousFontColorIntValue;
    }

    public int getChooseFutureFontStyle() {
        return chooseFutureFontStyle;
    }

    public void setChooseFutureFontStyle(int chooseFutureFontStyle) {
        this.chooseFutureFontStyle = chooseFutureFontStyle;
    }

    public int getChooseFutureFontSize() {
        return chooseFutureFontSize;
    }

    public void setChooseFutureFontSize(int chooseFutureFontSize) {
        this.chooseFutureFontSize = chooseFutureFontSize;
    }

    public int getChooseFutureFontColorIntValue() {
        return chooseFutureFontColorIntValue;
    }

    public void setChooseFutureFontColorIntValue(int chooseFutureFontColorIntValue) {
        this.chooseFutureFontColorIntValue = chooseFutureFontColorIntValue;
    }

    public boolean isShowInstallerStepLabels() {
        return showInstallerStepLabels;
    }

    public void setShowInstallerStepLabels(boolean showInstallerStepLabels) {
        this.showInstallerStepLabels = showInstallerStepLabels;
    }

    public int getInstallerStepTopOffSetValue() {
        return installerStepTopOffSetValue;
    }

    public void setInstallerStepTopOffSetValue(int installerStepTopOffSetValue) {
        this.installerStepTopOffSetValue = installerStepTopOffSetValue;
    }

    public boolean isInstallerStepsScaleHeight() {
        return installerStepsScaleHeight;
    }

    public void setInstallerStepsScaleHeight(boolean installerStepsScaleHeight) {
        this.installerStepsScaleHeight = installerStepsScaleHeight;
    }

    public boolean getAllowVerticalScroll() {
        return allowVerticalScroll;
    }

    public void setAllowVerticalScroll(boolean allowVerticalScroll) {
        this.allowVerticalScroll = allowVerticalScroll;
    }

    public boolean getAllowLabelTextToWrap() {
        return allowLabelTextToWrap;
    }

    public void setAllowLabelTextToWrap(boolean allowLabelTextToWrap) {
        this.allowLabelTextToWrap = allowLabelTextToWrap;
    }

    public boolean getBevelDecoration() {
        return bevelDecoration;
    }

    public void setBevelDecoration(boolean bevelDecoration) {
        this.bevelDecoration = bevelDecoration;
    }

    public boolean getZerogBannerUI() {
        return zerogBannerUI;
    }

    public void setZerogBannerUI(boolean zerogBannerUI) {
        this.zerogBannerUI = zerogBannerUI;
    }

    public boolean getUseSystemBackgroundColorForInstallLabels() {
        return useSystemBackgroundColorForInstallLabels;
    }

    public void setUseSystemBackgroundColorForInstallLabels(boolean useSystemBackgroundColorForInstallLabels) {
        this.useSystemBackgroundColorForInstallLabels = useSystemBackgroundColorForInstallLabels;
    }

    public boolean getPanelBorder() {
        return panelBorder;
    }

    public void setPanelBorder(boolean panelBorder) {
        this.panelBorder = panelBorder;
    }

    public String getMirrorBidiImage() {
        return mirrorBidiImage;
    }

    public void setMirrorBidiImage(String mirrorBidiImage) {
        this.mirrorBidiImage = mirrorBidiImage;
    }

    public boolean getEnablePathSubst() {
        return enablePathSubst;
    }

    public void setEnablePathSubst(boolean enablePathSubst) {
        this.enablePathSubst = enablePathSubst;
    }

    /** The border drawn around the wizard's inner (content) panel: the panelBorder property. */
    public boolean isInnerInstallFrameBorder() {
        return panelBorder;
    }

    public void setInnerInstallFrameBorder(boolean border) {
        this.panelBorder = border;
    }

    public java.awt.Color getTitleTextColor() {
        return new java.awt.Color(titleTextColorRGB, true);
    }

    /** How the install steps column and the panels get their background colours. */
    private BackgroundColorSettings installStepsBackgroundSettings = new BackgroundColorSettings();
    private BackgroundColorSettings installPanelBackgroundSettings = new BackgroundColorSettings();

    public BackgroundColorSettings getInstallStepsBackgroundSettings() {
        return installStepsBackgroundSettings;
    }

    public void setInstallStepsBackgroundSettings(BackgroundColorSettings settings) {
        this.installStepsBackgroundSettings = settings;
    }

    public BackgroundColorSettings getInstallPanelBackgroundSettings() {
        return installPanelBackgroundSettings;
    }

    public void setInstallPanelBackgroundSettings(BackgroundColorSettings settings) {
        this.installPanelBackgroundSettings = settings;
    }


    private boolean useSystemTitleTextColorRGB;
    private String uninstallerTitle;

    public boolean getUseSystemTitleTextColorRGB() {
        return useSystemTitleTextColorRGB;
    }

    public void setUseSystemTitleTextColorRGB(boolean use) {
        this.useSystemTitleTextColorRGB = use;
    }

    /** The title of the uninstaller's frame. */
    public String getUninstallerTitle() {
        return uninstallerTitle;
    }

    public void setUninstallerTitle(String title) {
        this.uninstallerTitle = title;
    }

    private String maintModeTitle = "";
    private boolean resizePanelDecorations = true;
    private boolean enableUninstallerLabelSetting = true;

    /** The title of the frame in maintenance mode. */
    public String getMaintModeTitle() {
        return maintModeTitle;
    }

    public void setMaintModeTitle(String title) {
        this.maintModeTitle = title;
    }

    /** Whether the panel decorations (labels, images) grow with a panel larger than the default. */
    public boolean getResizePanelDecorations() {
        return resizePanelDecorations;
    }

    public void setResizePanelDecorations(boolean resize) {
        this.resizePanelDecorations = resize;
    }

    /** Whether the uninstaller shows its own step labels in place of the installer's. */
    public boolean getEnableUninstallerLabelSetting() {
        return enableUninstallerLabelSetting;
    }

    public void setEnableUninstallerLabelSetting(boolean enable) {
        this.enableUninstallerLabelSetting = enable;
    }

    public void resetBackgroundImageToDefault() {
        rawBackgroundImagePath = defaultImagePath;
        backgroundImageName = "BackgroundNew.jpg";
    }

    public void resetLabelBackgroundImageToDefault() {
        rawLabelBackgroundImagePath = defaultImagePath;
        labelBackgroundImageName = "labelBackground.png";
    }

    public void resetLabelIconImagesToDefault() {
        rawCurrentLabelIconPath = defaultImagePath;
        currentLabelIconName = defaultCurrentLabelIconName;
        rawPreviousLabelIconPath = defaultImagePath;
        previousLabelIconName = defaultPreviousLabelIconName;
        rawFutureLabelIconPath = defaultImagePath;
        futureLabelIconName = defaultFutureLabelIconName;
    }

    /** The frameless window's buttons and the fonts go back to the product's defaults. */
    public void resetThemeToDefault() {
        rawMinimizeBttnImagePath = defaultImagePath;
        minimizeBttnImageName = "framelessMinimize.png";
        rawCloseBttnImagePath = defaultImagePath;
        closeBttnImageName = "framelessClose.png";
        titleTextFontName = "Dialog";
        chooseCurrentFontName = "Dialog";
        choosePreviousFontName = "Dialog";
        chooseFutureFontName = "Dialog";
    }

    // The runtime panel's buttons: behaviour and colour (RGB) when shown, hovered, selected and
    // disabled; the progress bar's own colour; the designer theme the settings came from.
    private int runtimePanelDisplayButtonBehavior = 0;
    private int runtimePanelDisplayButtonColor = 0xFFFFFF;
    private int runtimePanelHoverButtonBehavior = 0;
    private int runtimePanelHoverButtonColor = 0xDDE6F0;
    private int runtimePanelSelectedButtonBehavior = 0;
    private int runtimePanelSelectedButtonColor = 0x6699CC;
    private int runtimePanelDisabledButtonBehavior = 0;
    private int runtimePanelDisabledButtonColor = 0xEEEEEE;
    private boolean useProgressBarColor = false;
    private int progressBarColorRGB = 0x336699;
    private String iaCurrentThemeName;
    private String iaCurrentThemeLocation;

    public int getRuntimePanelDisplayButtonBehavior() { return runtimePanelDisplayButtonBehavior; }
    public void setRuntimePanelDisplayButtonBehavior(int i) { runtimePanelDisplayButtonBehavior = i; }
    public int getRuntimePanelDisplayButtonColor() { return runtimePanelDisplayButtonColor; }
    public void setRuntimePanelDisplayButtonColor(int rgb) { runtimePanelDisplayButtonColor = rgb; }
    public int getRuntimePanelHoverButtonBehavior() { return runtimePanelHoverButtonBehavior; }
    public void setRuntimePanelHoverButtonBehavior(int i) { runtimePanelHoverButtonBehavior = i; }
    public int getRuntimePanelHoverButtonColor() { return runtimePanelHoverButtonColor; }
    public void setRuntimePanelHoverButtonColor(int rgb) { runtimePanelHoverButtonColor = rgb; }
    public int getRuntimePanelSelectedButtonBehavior() { return runtimePanelSelectedButtonBehavior; }
    public void setRuntimePanelSelectedButtonBehavior(int i) { runtimePanelSelectedButtonBehavior = i; }
    public int getRuntimePanelSelectedButtonColor() { return runtimePanelSelectedButtonColor; }
    public void setRuntimePanelSelectedButtonColor(int rgb) { runtimePanelSelectedButtonColor = rgb; }
    public int getRuntimePanelDisabledButtonBehavior() { return runtimePanelDisabledButtonBehavior; }
    public void setRuntimePanelDisabledButtonBehavior(int i) { runtimePanelDisabledButtonBehavior = i; }
    public int getRuntimePanelDisabledButtonColor() { return runtimePanelDisabledButtonColor; }
    public void setRuntimePanelDisabledButtonColor(int rgb) { runtimePanelDisabledButtonColor = rgb; }
    public boolean isUseProgressBarColor() { return useProgressBarColor; }
    public void setUseProgressBarColor(boolean b) { useProgressBarColor = b; }
    public int getProgressBarColorRGB() { return progressBarColorRGB; }
    public void setProgressBarColorRGB(int rgb) { progressBarColorRGB = rgb; }
    public String getIaCurrentThemeName() { return iaCurrentThemeName; }
    public void setIaCurrentThemeName(String s) { iaCurrentThemeName = s; }
    public String getIaCurrentThemeLocation() { return iaCurrentThemeLocation; }
    public void setIaCurrentThemeLocation(String s) { iaCurrentThemeLocation = s; }
}
