package unnamed;

import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;

/** The designer's main window as the builder sees it: it shows the project the build saved. */
public interface DesignerWindow {

    void setInstallerObjectFull(Object installer, boolean scrapPreviousSelections, BuildConfiguration buildConfiguration,
            ApplianceBuildConfiguration applianceConfiguration);

    void markGuiReady();
}
