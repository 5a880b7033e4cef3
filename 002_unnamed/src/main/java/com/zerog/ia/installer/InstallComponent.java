package com.zerog.ia.installer;

import java.util.Enumeration;

/**
 * A unit of the product: it holds the file actions that put its files in place and is linked
 * as an install child of the features that contain it.
 */
public class InstallComponent extends InstallPiece implements Installable, unnamed.ResourceComponent {
    private String componentName = "Untitled Component";

    public static String[] getSerializableProperties() {
        return new String[] {"componentName", "description", "shortName", "uniqueId", "checksDependency"};
    }

    public String getComponentName() {
        return variableFacade.substitute(componentName);
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    @Override
    public String getVisualNameSelf() {
        return getComponentName();
    }

    @Override
    public void setVisualName(String visualName) {
        setComponentName(visualName);
    }

    private String shortName;
    private String comment;
    private FileAction keyFile;
    private com.zerog.registry.UUID uniqueId = com.zerog.registry.UUID.generate();

    /** The component's short name (a name without spaces, for registries). */
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /** The project author's note on the component. */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** The file whose presence tells that the component is installed. */
    public FileAction getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(FileAction keyFile) {
        this.keyFile = keyFile;
    }

    /** The dependency on an already installed component that this component checks, when it checks one. */
    private ComponentDependency dependency;
    private boolean checksDependency = false;

    public ComponentDependency getDependency() {
        return dependency;
    }

    public void setDependency(ComponentDependency dependency) {
        this.dependency = dependency;
        if (dependency != null) {
            dependency.setParentComponent(this);
        }
    }

    public boolean getChecksDependency() {
        return checksDependency && dependency != null;
    }

    public void setChecksDependency(boolean checksDependency) {
        this.checksDependency = checksDependency;
    }

    /** Whether the component has pieces of its own to install. */
    public boolean getHasSomethingToInstall() {
        Enumeration children = getInstallChildren();
        return children != null && children.hasMoreElements();
    }

    /** The component's ID in the registries of installed software. */
    public com.zerog.registry.UUID getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(com.zerog.registry.UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    /** Makes the piece and everything under it in the tree install children of this component. */
    public void addInstallChildAndItsVisualChildren(InstallPiece piece) {
        addInstallChild(piece);
        for (Object child : piece.getAllVisualChildren()) {
            addInstallChildAndItsVisualChildren((InstallPiece) child);
        }
    }

    /** Installs each installable visual child in order, when the component's rules pass. */
    @Override
    public void install() throws Exception {
        if (!checkRules()) {
            return;
        }
        Enumeration children = getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof Installable) {
                ((Installable)child).install();
            }
        }
    }
}
