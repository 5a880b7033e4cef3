/*
 * Stand-in: the virtual appliance build. The real one creates virtual machines on a hypervisor or
 * in a cloud, which is not rebuilt here: for each configuration it runs one step that reports
 * that no hypervisor connection is available, and fails it.
 */
package com.flexera.ia.vapp.build;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.flexera.ia.vapp.build.generalsteps.ApplianceBuildGeneralStep;
import com.flexera.ia.vapp.build.generalsteps.ApplianceBuildGeneralStepListener;
import com.zerog.ia.installer.Installer;

public class ApplianceBuildHelper implements Runnable {

    private final Vector configurations;
    private final List listeners = new ArrayList();

    public ApplianceBuildHelper(Object owner, Vector configurations, File projectFile, Installer installer, boolean gui) {
        this.configurations = configurations;
    }

    public void registerAsGeneralStepListener(ApplianceBuildGeneralStepListener listener) {
        listeners.add(listener);
    }

    public void run() {
        for (Iterator c = configurations.iterator(); c.hasNext();) {
            ApplianceBuildGeneralStep step = new ApplianceBuildGeneralStep("Build appliance " + c.next());
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ApplianceBuildGeneralStepListener l = (ApplianceBuildGeneralStepListener) it.next();
                l.generalStepStarted(step);
                l.updateGeneralStepMessage(step, "no hypervisor connection is available");
                l.generalStepFailed(step);
            }
        }
    }
}
