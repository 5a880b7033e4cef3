/*
 * Stand-in: one step of a virtual appliance build (the build itself drives a hypervisor or cloud,
 * which is not rebuilt here); only its name is read by the command-line builder.
 */
package com.flexera.ia.vapp.build.generalsteps;

public class ApplianceBuildGeneralStep {

    private final String name;

    public ApplianceBuildGeneralStep(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
