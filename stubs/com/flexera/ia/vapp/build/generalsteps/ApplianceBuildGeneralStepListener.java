/*
 * Stand-in: the listener a virtual appliance build reports its steps to (the build drives a
 * hypervisor or cloud, which is not rebuilt here).
 */
package com.flexera.ia.vapp.build.generalsteps;

public interface ApplianceBuildGeneralStepListener {

    void generalStepStarted(ApplianceBuildGeneralStep step);

    void updateGeneralStepMessage(ApplianceBuildGeneralStep step, String message);

    void generalStepFailed(ApplianceBuildGeneralStep step);

    void generalStepSucceeded(ApplianceBuildGeneralStep step);
}
