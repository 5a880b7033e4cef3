package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.ImageResourceUser;
import com.zerog.ia.installer.IAStatus;

/**
 * An action that shows a panel of the install wizard. A panel whose code comes from signed
 * archives has those archives verified before it runs.
 */
public class InstallPanelAction extends Action implements ImageResourceUser {
    private boolean archivesSigned;
    private String title = "";
    private int labelIndex;
    private int labelOption;
    private String rawImagePath;
    private String imageName;
    private int imageOption;
    /** The class of the wizard panel this action shows, when the action names one. */
    private String installPanelClassName;

    /** What a project file keeps of every panel: its title, image, step label and custom panel class. */
    public static String[] getSerializableProperties() {
        return new String[] {"title", "imageOption", "imagePath", "imageName", "labelOption", "labelIndex", "installPanelClassName",
            "resourcePath", "resourceName", "archivesSigned", "verticalPanel", "horizontalPanel"};
    }

    public String getInstallPanelClassName() {
        return installPanelClassName;
    }

    /**
     * The folder and file name of the archive holding a custom panel's class (named apart from the
     * properties, so a project file keeps a subclass's own resource through its getters).
     */
    private String archivePath;
    private String archiveName;

    public String getResourcePath() {
        return archivePath;
    }

    public void setResourcePath(String resourcePath) {
        this.archivePath = resourcePath;
    }

    public String getResourceName() {
        return archiveName;
    }

    public void setResourceName(String resourceName) {
        this.archiveName = resourceName;
    }

    public void setInstallPanelClassName(String installPanelClassName) {
        this.installPanelClassName = installPanelClassName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getVisualNameSelf() {
        return variableFacade.substitute(title);
    }

    /** The panel is shown by the wizard before the install; installing it does nothing more. */
    @Override
    public IAStatus installSelf() {
        return new IAStatus(this, IAStatus.SUCCESS);
    }

    /** The step label of the install frame this panel belongs to. */
    public int getLabelIndex() {
        return labelIndex;
    }

    public void setLabelIndex(int labelIndex) {
        this.labelIndex = labelIndex;
    }

    /** How the panel takes part in the step labels (2: it shows its own label). */
    public int getLabelOption() {
        return labelOption;
    }

    public void setLabelOption(int labelOption) {
        this.labelOption = labelOption;
    }

    /** The panel's own image (kept with its access path) and how it is used (0: the installer's image). */
    public String getRawImagePath() {
        return rawImagePath;
    }

    public String getImagePath() {
        return pathManager.restorePath(rawImagePath);
    }

    public void setImagePath(String imagePath) {
        this.rawImagePath = pathManager.createPathBasedOnAccessPath(imagePath);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getImageOption() {
        return imageOption;
    }

    public void setImageOption(int imageOption) {
        this.imageOption = imageOption;
    }

    /** The panel's own image goes into the installer being built. */
    @Override
    public void zipImages(com.zerog.resources.ZGBuildOutputStream out, java.util.Hashtable conditionChoices) throws java.io.IOException {
        com.zerog.ia.designer.build.ZipToUtility.installPanelActionZipTo(this, getInstaller(), out, conditionChoices);
    }

    // ---- the panel in the GUI wizard (AAMgr) ----

    private transient unnamed.InstallPanel installPanel;
    private boolean verticalPanel;
    private boolean horizontalPanel;
    private com.zerog.ia.installer.util.Help help = new com.zerog.ia.installer.util.Help();
    private String[] replayVariables = new String[0];

    /**
     * The panel the wizard shows for this action, made on first use: the proxy class named by
     * installPanelClassName, else com.zerog.ia.installer.installpanels.NAMEPanel (NAME: the
     * action's class name, also without a trailing "Action"), constructed with the action and
     * wrapped for the wizard. Null when there is no such class.
     */
    public unnamed.InstallPanel getInstallPanel() {
        if (installPanel == null) {
            com.zerog.ia.api.priv.ZGInstallPanelProxy proxy = createPanelProxy();
            if (proxy != null) {
                installPanel = proxy.getPanel();
            }
        }
        return installPanel;
    }

    private com.zerog.ia.api.priv.ZGInstallPanelProxy createPanelProxy() {
        java.util.Vector names = new java.util.Vector();
        if (installPanelClassName != null && installPanelClassName.length() > 0) {
            names.addElement(installPanelClassName);
        }
        String simple = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
        names.addElement("com.zerog.ia.installer.installpanels." + simple + "Panel");
        if (simple.endsWith("Action")) {
            names.addElement("com.zerog.ia.installer.installpanels." + simple.substring(0, simple.length() - 6) + "Panel");
        }
        for (int i = 0; i < names.size(); i++) {
            try {
                Class c = Class.forName((String) names.elementAt(i));
                if (com.zerog.ia.api.priv.ZGInstallPanelProxy.class.isAssignableFrom(c)) {
                    return (com.zerog.ia.api.priv.ZGInstallPanelProxy) c.getConstructor(new Class[] { InstallPanelAction.class }).newInstance(new Object[] { this });
                }
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // try the next name
            } catch (Exception e) {
                unnamed.FlexeraLog.logErrorWithTrace("Cannot create the panel " + names.elementAt(i), e);
                return null;
            }
        }
        return null;
    }

    /** The panel's content is laid out to scroll vertically (horizontally) when it does not fit. */
    public boolean isVerticalPanel() {
        return verticalPanel;
    }

    public void setVerticalPanel(boolean verticalPanel) {
        this.verticalPanel = verticalPanel;
    }

    public boolean isHorizontalPanel() {
        return horizontalPanel;
    }

    public void setHorizontalPanel(boolean horizontalPanel) {
        this.horizontalPanel = horizontalPanel;
    }

    /** The panel's help, shown by the wizard's Help button. */
    public com.zerog.ia.installer.util.Help getHelp() {
        return help;
    }

    public void setHelp(com.zerog.ia.installer.util.Help help) {
        this.help = help;
    }

    /** The variables the panel sets; they are recorded for a response file when the user leaves it. */
    public String[] getReplayVariables() {
        return replayVariables;
    }

    public void setReplayVariables(String[] replayVariables) {
        this.replayVariables = replayVariables == null ? new String[0] : replayVariables;
    }

    public boolean isArchivesSigned() {
        return archivesSigned;
    }

    public void setArchivesSigned(boolean archivesSigned) {
        this.archivesSigned = archivesSigned;
    }
}
