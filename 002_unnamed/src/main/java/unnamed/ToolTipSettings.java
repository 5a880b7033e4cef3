package unnamed;

/**
 * Whether the wizard's panels show tool tips: the "iashowtooltip" setting of the run
 * (InstallerModeController.isShowTooltip). The panels ask under three names.
 */
public class ToolTipSettings {
    public static boolean areToolTipsEnabled() {
        return InstallerModeController.isShowTooltip();
    }

    public static boolean isToolTipsEnabled() {
        return InstallerModeController.isShowTooltip();
    }

    public static boolean isEnabled() {
        return InstallerModeController.isShowTooltip();
    }
}
