package com.zerog.ia.installer;

import java.util.Enumeration;

/**
 * A unit of the product: it holds the file actions that put its files in place and is linked
 * as an install child of the features that contain it.
 */
public class InstallComponent extends InstallPiece implements Installable {
    private String componentName = "Untitled Component";

    public static String[] getSerializableProperties() {
        return new String[] {"componentName", "description"};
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
