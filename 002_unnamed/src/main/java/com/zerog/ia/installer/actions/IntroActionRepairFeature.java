package com.zerog.ia.installer.actions;

/**
 * The introduction of maintenance mode: the first panel when an installed product is repaired.
 */
public class IntroActionRepairFeature extends IntroAction {

    public IntroActionRepairFeature() {
        setTitle("Repair Installation");
    }
}
