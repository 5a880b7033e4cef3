package com.zerog.ia.installer.actions;

/**
 * The introduction of maintenance mode: the first panel when features are added to an installed product.
 */
public class IntroActionAddFeature extends IntroAction {

    public IntroActionAddFeature() {
        setTitle("Add Features");
    }
}
