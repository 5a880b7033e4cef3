package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

import java.util.Hashtable;

import unnamed.ComponentRegistry;

/**
 * Put on a component whose dependency found the component already installed: the component is
 * installed only while no registry entry of it was recorded for this install.
 */
public class NotAlreadyListedInRegistryRule extends Rule {

    @Override
    public String getVisualNameSelf() {
        return "Not already listed in the registry";
    }

    @Override
    public boolean checkSelf(Hashtable variableValues) {
        InstallPiece owner = getVisualParent();
        return !(owner instanceof InstallComponent) || !ComponentRegistry.getInstance().contains((InstallComponent) owner);
    }
}
