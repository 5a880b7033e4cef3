package com.zerog.ia.installer.actions;

/**
 * The introduction of maintenance mode: the first panel when features are removed from an installed product.
 */
public class IntroActionRemoveFeature extends IntroAction {

    public IntroActionRemoveFeature() {
        setTitle("Remove Features");
    }
}
